/*
 * Routes AudioService broadcasts to the Audio137529 screen's playback controls. onReceive
 * dispatches on the action. State changes set the play/pause buttons, the blinking time, the seek
 * bar and the title, then redraw the list. Position updates move the seek bar and the time text.
 * Now-playing text and error messages go to the title. It works directly on the activity's
 * audioService, seekBar and statusText fields and its static helpers, and skips the steps whose
 * field is null.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Every broadcast is ignored unless the service is playing this activity's playlist.
 */
public class Audio137529_AudioServiceReceiver extends BroadcastReceiver {
    /**
     * The screen whose views and service reference this receiver reads and changes, fixed at
     * construction.
     */
    final Audio137529 activity;

    public Audio137529_AudioServiceReceiver(final Audio137529 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A null action matches none of the constant.equals tests below, so it changes nothing.
        final String action = intent.getAction();
        if (this.activity.isPlayingPlaylist()) {
            if ("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.STATE_CHANGED".equals(action)) {
                final String stateName = intent.getStringExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.STATE");
                // valueOf throws when the STATE extra is missing or is not a PlayerState name.
                switch (PlayerState.valueOf(stateName)) {
                    case Preparing: {
                        // audioService is null while no service is bound, and the title then keeps
                        // its current text.
                        if (this.activity.audioService != null) {
                            this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
                        }
                        Audio137529.setPlayingButtons(this.activity, true);
                        // A new track starts with steady, non-blinking time, and the bar and time
                        // text are both reset to zero.
                        Audio137529.stopBlinking(this.activity);
                        if (this.activity.seekBar != null) {
                            this.activity.seekBar.setProgress(0);
                        }
                        this.activity.setCurrentTime("0:00");
                        break;
                    }
                    case Stopped: {
                        // Stopped resets the bar through the activity's helper rather than setting
                        // progress here.
                        Audio137529.resetSeekBar(this.activity);
                        Audio137529.setPlayingButtons(this.activity, false);
                        Audio137529.stopBlinking(this.activity);
                        // The title is cleared, unless it already shows the no_track text.
                        if (this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                            this.activity.setTrackTitle("");
                        }
                        break;
                    }
                    case Playing: {
                        // Playing takes the position from the activity's updateSeekBar, not from
                        // the intent's extras.
                        this.activity.updateSeekBar();
                        Audio137529.setPlayingButtons(this.activity, true);
                        Audio137529.stopBlinking(this.activity);
                        break;
                    }
                    case Paused: {
                        Audio137529.setPlayingButtons(this.activity, false);
                        // While paused, the current time blinks.
                        Audio137529.startBlinking(this.activity);
                        break;
                    }
                    // Any other state leaves the controls alone, but the list below is still
                    // redrawn.
                    default:
                        break;
                }
                // The rows are redrawn so they show the new state.
                final BaseAdapter baseAdapter = (BaseAdapter)this.activity.getListAdapter();
                if (baseAdapter != null) {
                    baseAdapter.notifyDataSetChanged();
                }
            }
            else if ("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.POSITION_CHANGED".equals(action)) {
                // With no seek bar, the position update is dropped, so the time text also stays as
                // it was.
                if (this.activity.seekBar != null) {
                    // A missing extra reads as 0. The same value drives the bar and, through
                    // formatTime, the time text, so the two always agree.
                    final int position = intent.getIntExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.SEEK_POSITION", 0);
                    this.activity.seekBar.setProgress(position);
                    this.activity.setCurrentTime(Audio137529.formatTime(position));
                }
            }
            else if ("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String text = intent.getStringExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.NOW_PLAYING_TEXT");
                if (text != null && text.length() != 0) {
                    // When the player is stopped, non-empty text is replaced by "", unless the
                    // title shows no_track. Empty or missing text becomes no_track.
                    if (this.activity.audioService != null && this.activity.audioService.getState() == PlayerState.Stopped && this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                        text = "";
                    }
                }
                else {
                    text = this.activity.getString(R.string.no_track);
                }
                this.activity.setTrackTitle(text);
            }
            else if (!"com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.TRACK_CHANGED".equals(action)
                    && "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.ERROR".equals(action)) {
                final String errorMessage = intent.getStringExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.ERROR_MESSAGE");
                // A null message leaves the title unchanged.
                if (errorMessage != null) {
                    this.activity.setTrackTitle(errorMessage);
                }
            }
        }
    }
}
