/*
 * Receives the player's broadcasts for as long as Audio137528 keeps it registered, from onStart to
 * onStop, and updates that activity's title, seek bar, buttons and list. Nothing is done unless
 * the activity's isPlayingCurrentPlaylist check passes, so broadcasts about another playlist leave
 * the screen unchanged.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio137528_AudioServiceReceiver
    extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if(activity.isPlayingCurrentPlaylist())
        {
            if("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.STATE_CHANGED".equals(action))
            {
                String state = intent.getStringExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.STATE");
                switch(PlayerState.valueOf(state))
                {
                // Preparing shows the pause button and resets progress to 0:00 before the track
                // starts.
                case Preparing:
                    if(activity.audioService != null)
                        activity.setTrackTitle(activity.audioService.getNowPlayingText());
                    activity.updatePlayPauseButtons(true);
                    activity.stopProgressUpdater();
                    if(activity.seekBar != null)
                        activity.seekBar.setProgress(0);
                    activity.setTimeCurrent("0:00");
                    break;

                case Stopped:
                    activity.resetSeekBar();
                    activity.updatePlayPauseButtons(false);
                    activity.stopProgressUpdater();
                    // Blanks the title on stop unless it already shows the no_track string.
                    if(activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
                        activity.setTrackTitle("");
                    break;

                case Playing:
                    activity.updateSeekBar();
                    activity.updatePlayPauseButtons(true);
                    activity.stopProgressUpdater();
                    break;

                // Paused shows play and starts the blinker; the other states stop it.
                case Paused:
                    activity.updatePlayPauseButtons(false);
                    activity.startProgressUpdater();
                    break;

                default:
                    break;
                }
                // After any state change the list is redrawn, so its rows match the new state.
                BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
                if(adapter != null)
                    adapter.notifyDataSetChanged();
            } else
            if("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.POSITION_CHANGED".equals(action))
            {
                if(activity.seekBar != null)
                {
                    int position = intent.getIntExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(position);
                    activity.setTimeCurrent(TimeFormatter.format(position));
                }
            } else
            if("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
            {
                String text = intent.getStringExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.NOW_PLAYING_TEXT");
                // Empty text becomes the no_track string. While the player is stopped and the
                // title is not already no_track, new text is replaced with a blank.
                if(text == null || text.length() == 0)
                    text = activity.getString(R.string.no_track);
                else
                if(activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped && activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
                    text = "";
                activity.setTrackTitle(text);
            } else
            if(!"com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.TRACK_CHANGED".equals(action)
                    && "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.ERROR".equals(action))
            {
                String errorMessage = intent.getStringExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.ERROR_MESSAGE");
                if(errorMessage != null)
                    activity.setTrackTitle(errorMessage);
            }
        }
    }

    final Audio137528 activity;

    public Audio137528_AudioServiceReceiver(Audio137528 activity)
    {
        this.activity = activity;
    }
}
