/*
 * Refreshes the Audio137530 seek bar and current-time label from the playback service's position.
 * It reposts the player's progressRunnable every 1000 ms while the service is playing.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

final class AlternateProgressUpdater implements Runnable {

    final Audio137530 player;

    AlternateProgressUpdater(Audio137530 player) {
        this.player = player;
    }

    @Override
    public final void run() {
        if (player.audioService != null) {
            if (player.seekBar != null) {
                final int time = player.audioService.getPosition();
                // A position of -1 is passed to the seek bar unchanged but shown as "0:00"; any
                // other value is formatted by TimeFormatter.
                if (time != -1) {
                    player.seekBar.setProgress(time);
                    player.setCurrentTime(TimeFormatter.format(time));
                } else {
                    player.seekBar.setProgress(time);
                    player.setCurrentTime("0:00");
                }
                // Once playback stops, the chain ends, and something else must post the runnable
                // again to resume updates.
                if (player.audioService.isPlaying()) {
                    player.seekBar.postDelayed(player.progressRunnable, 1000);
                }
            }
        }
    }
}
