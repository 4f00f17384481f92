package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.app.Activity;

/**
 * The app framework's start hook, called from each screen's onCreate. Its ad and analytics part is
 * a stand-in that does nothing; it keeps the application context for NetworkUtil.
 */
final class StatusBarHelper {

    private StatusBarHelper() {
    }

    static void apply(Activity activity) {
        NetworkUtil.init(activity);
    }
}
