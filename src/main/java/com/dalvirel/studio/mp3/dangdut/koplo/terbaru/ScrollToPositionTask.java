/*
 * Scrolls the view to the stored trackInfoScrollY, read when it runs, keeping x at 0.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.widget.ScrollView;

final class ScrollToPositionTask implements Runnable {

    final Audio137528 activity;
    final ScrollView scrollView;

    ScrollToPositionTask(Audio137528 audio, ScrollView view) {
        activity = audio;
        scrollView = view;
    }

    public final void run() {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
