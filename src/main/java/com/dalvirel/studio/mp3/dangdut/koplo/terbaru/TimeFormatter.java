package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

/**
 * Formats a time in milliseconds as minutes and seconds, such as 65000 as "1:05".
 */
final class TimeFormatter {

    private TimeFormatter() {
    }

    static String format(int millis) {
        int seconds = Math.max(millis, 0) / 1000;
        return String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
