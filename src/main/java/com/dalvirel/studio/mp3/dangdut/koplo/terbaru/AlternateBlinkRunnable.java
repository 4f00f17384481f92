/*
 * Flips the current-time label of an Audio137530 player between visible and invisible on each run.
 * It does not repost itself, so a steady blink depends on the caller posting it repeatedly.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.view.View;

/**
 * Each run toggles the current-time label's visibility, using blinkVisible as the toggle bit.
 */
final class AlternateBlinkRunnable implements Runnable {

    final Audio137530 player;

    AlternateBlinkRunnable(Audio137530 player) {
        this.player = player;
    }

    @Override
    public final void run() {
        if (player.currentTimeView != null) {
            if (player.blinkVisible) {
                player.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                player.currentTimeView.setVisibility(View.INVISIBLE);
            }
            // The flag flips after the label is set, so the next run shows the opposite state;
            // with no label the flag stays as it was.
            player.blinkVisible = !player.blinkVisible;
        }
    }
}
