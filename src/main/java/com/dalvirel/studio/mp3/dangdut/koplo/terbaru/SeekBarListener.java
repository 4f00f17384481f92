/*
 * Reacts only to user drags while a service is bound: the service seeks only when the current
 * playlist is playing, but the time label follows the thumb either way. Touch start and stop do
 * nothing.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final Audio137528 activity;

    SeekBarListener(Audio137528 audio) {
        activity = audio;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && activity.audioService != null) {
            if (activity.isPlayingCurrentPlaylist()) {
                activity.audioService.seekTo(progress);
            }
            activity.setTimeCurrent(TimeFormatter.format(progress));
        }
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
