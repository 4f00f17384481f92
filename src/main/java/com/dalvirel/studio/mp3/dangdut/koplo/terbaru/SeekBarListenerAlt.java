package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.widget.SeekBar;

final class SeekBarListenerAlt implements SeekBar.OnSeekBarChangeListener {

    final Audio137529 activity;

    SeekBarListenerAlt(Audio137529 audio137529) {
        activity = audio137529;
    }

    /**
     * Only user drags seek, and only while isPlayingPlaylist() holds; programmatic progress
     * changes are ignored. The time label follows the drag either way.
     */
    public final void onProgressChanged(SeekBar seekbar, int i, boolean fromUser) {
        if (fromUser && activity.audioService != null) {
            if (activity.isPlayingPlaylist()) {
                activity.audioService.seekTo(i);
            }
            activity.setCurrentTime(Audio137529.formatTime(i));
        }
    }

    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    public final void onStopTrackingTouch(SeekBar seekbar) {
    }
}
