package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

/**
 * Stand-in for the app framework's analytics hook, called when the about dialog is built. The
 * analytics service is not part of this app, so it does nothing.
 */
final class AnalyticsHelper {

    private AnalyticsHelper() {
    }

    static void init() {
    }
}
