/*
 * Scrolls a view back to the player's saved track-info offset when run, keeping it at the left
 * edge.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.widget.ScrollView;

final class ScrollRestorer implements Runnable {

    final Audio137530 player;
    final ScrollView scrollView;

    ScrollRestorer(Audio137530 player, ScrollView scrollView) {
        this.player = player;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        // The offset is read at run time, not at construction, so a value set after posting still
        // applies.
        scrollView.scrollTo(0, player.trackInfoScrollY);
    }
}
