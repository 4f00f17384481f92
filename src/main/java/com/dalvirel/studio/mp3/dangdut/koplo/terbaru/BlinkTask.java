package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.view.View;

final class BlinkTask implements Runnable {

    final Audio137528 activity;

    BlinkTask(Audio137528 audio) {
        activity = audio;
    }

    /**
     * Each run is one blink phase: show when blinkVisible is true, otherwise hide, then flip
     * the flag. It does not repost itself.
     */
    public final void run() {
        if (activity.timeCurrentView != null) {
            if (activity.blinkVisible) {
                activity.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                activity.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            activity.blinkVisible = !activity.blinkVisible;
        }
    }
}
