/*
 * One seek-bar tick: it shows the service's position on the bar and the time label, and reposts
 * seekUpdateRunnable after 1000 ms only while playing, so updates stop once playback does.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

final class ProgressUpdateTask implements Runnable {

    final Audio137528 activity;

    ProgressUpdateTask(Audio137528 audio) {
        activity = audio;
    }

    public final void run() {
        if (activity.audioService != null) {
            if (activity.seekBar != null) {
                int position = activity.audioService.getPosition();
                // A position of -1 still reaches the bar, but the label reads 0:00.
                if (position != -1) {
                    activity.seekBar.setProgress(position);
                    activity.setTimeCurrent(TimeFormatter.format(position));
                } else {
                    activity.seekBar.setProgress(position);
                    activity.setTimeCurrent("0:00");
                }
                if (activity.audioService.isPlaying()) {
                    activity.seekBar.postDelayed(activity.seekUpdateRunnable, 1000L);
                }
            }
        }
    }
}
