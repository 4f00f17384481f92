/*
 * Refreshes the Audio137529 seek bar and current-time label from the playback service. It reposts
 * the player's progressUpdater every 1000 ms while playing and stops when playback ends.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

final class ProgressUpdater implements Runnable {

    final Audio137529 player;

    ProgressUpdater(Audio137529 player) {
        this.player = player;
    }

    @Override
    public final void run() {
        if (player.audioService != null) {
            if (player.seekBar != null) {
                final int time = player.audioService.getPosition();
                // A position of -1 goes to the seek bar unchanged but is shown as "0:00"; other
                // values are formatted by formatTime.
                if (time != -1) {
                    player.seekBar.setProgress(time);
                    player.setCurrentTime(Audio137529.formatTime(time));
                } else {
                    player.seekBar.setProgress(time);
                    player.setCurrentTime("0:00");
                }
                if (player.audioService.isPlaying()) {
                    player.seekBar.postDelayed(player.progressUpdater, 1000);
                }
            }
        }
    }
}
