package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the app framework's ad hooks, which each screen calls at every step of its life
 * cycle (onCreate hands over the layout that would hold the ad banner). The ad service is not part
 * of this app, so these do nothing.
 */
final class ActivityLifecycleHelper {

    private ActivityLifecycleHelper() {
    }

    static void onCreate(Activity activity, LinearLayout adContainer) {
    }

    static void onStart(Activity activity) {
    }

    static void onRestart() {
    }

    static void onResume(Activity activity) {
    }

    static void onPause(Activity activity) {
    }

    static void onStop(Activity activity) {
    }

    static void onDestroy(Activity activity) {
    }

    static void onBackPressed(Activity activity) {
    }
}
