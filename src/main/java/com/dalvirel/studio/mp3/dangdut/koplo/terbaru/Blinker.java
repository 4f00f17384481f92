package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a blink step on the main thread every half second, from start until stop. The screens
 * blink the current time this way while paused.
 */
final class Blinker {

    private static final long INTERVAL = 500L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable blink;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            blink.run();
            handler.postDelayed(this, INTERVAL);
        }
    };

    Blinker(Runnable blink) {
        this.blink = blink;
    }

    /**
     * Starting again restarts the interval rather than adding a second loop.
     */
    void start() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, INTERVAL);
    }

    void stop() {
        handler.removeCallbacks(tick);
    }
}
