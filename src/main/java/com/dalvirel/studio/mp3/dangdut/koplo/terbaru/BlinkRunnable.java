package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.view.View;

/**
 * Each run toggles the current-time label's visibility, using blinkVisible as the toggle bit.
 */
final class BlinkRunnable implements Runnable {

    final Audio137529 player;

    BlinkRunnable(Audio137529 player) {
        this.player = player;
    }

    @Override
    public final void run() {
        // With no view, the toggle bit stays unchanged.
        if (player.currentTimeView != null) {
            if (player.blinkVisible) {
                player.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                player.currentTimeView.setVisibility(View.INVISIBLE);
            }
            player.blinkVisible = !player.blinkVisible;
        }
    }
}
