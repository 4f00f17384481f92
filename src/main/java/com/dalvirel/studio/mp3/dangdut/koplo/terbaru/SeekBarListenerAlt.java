/*
 * The Audio137529 counterpart of SeekBarListener: user drags with a bound service seek only when
 * isPlayingPlaylist holds, and the label is updated from formatTime regardless. Touch callbacks do
 * nothing.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.widget.SeekBar;

final class SeekBarListenerAlt implements SeekBar.OnSeekBarChangeListener {

    final Audio137529 activity;

    SeekBarListenerAlt(Audio137529 activity) {
        this.activity = activity;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && activity.audioService != null) {
            if (activity.isPlayingPlaylist()) {
                activity.audioService.seekTo(progress);
            }
            activity.setCurrentTime(Audio137529.formatTime(progress));
        }
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
