/*
 * Handles the Audio137530 seek bar. Only moves made by the user are acted on, and each one updates
 * the time label.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.widget.SeekBar;

final class SeekBarListener2 implements SeekBar.OnSeekBarChangeListener {

    final Audio137530 player;

    SeekBarListener2(Audio137530 player) {
        this.player = player;
    }

    @Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls, such as those from the progress updater, arrive with
        // fromUser false and are ignored, which avoids seeking in a loop.
        if (fromUser && player.audioService != null) {
            // The service seeks only when it is playing this player's list; otherwise only the
            // label follows the drag.
            if (player.isServicePlayingList()) {
                player.audioService.seekTo(progress);
            }
            player.setCurrentTime(TimeFormatter.format(progress));
        }
    }

    @Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
