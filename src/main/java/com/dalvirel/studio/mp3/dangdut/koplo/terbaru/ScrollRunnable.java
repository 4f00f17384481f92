/*
 * Restores the track-info dialog's scroll view to the player's saved trackInfoScrollY; only the
 * vertical offset is applied.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.widget.ScrollView;

final class ScrollRunnable implements Runnable {

    final Audio137529 player;
    final ScrollView scrollView;

    ScrollRunnable(Audio137529 player, ScrollView scrollView) {
        this.player = player;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, player.trackInfoScrollY);
    }
}
