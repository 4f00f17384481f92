/*
 * Updates the activity's controls from AudioService broadcasts, registered in the activity's
 * onStart and unregistered in onStop. Every broadcast is dropped unless the service is playing the
 * activity's own playlist. STATE_CHANGED sets the play/pause buttons, position ticker, seek bar
 * and title, and always redraws the list; POSITION_CHANGED moves the seek bar and time;
 * NOW_PLAYING_TEXT_CHANGED and ERROR set the title.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/** Manages communication between activity and AudioService. */
public class Audio137530_AudioServiceReceiver extends BroadcastReceiver {
	/** the instance of the activity that can handle broadcasts */
	final Audio137530 activity;

	public Audio137530_AudioServiceReceiver(Audio137530 activity) {
		this.activity = activity;
	}
	@Override public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		if (activity.isServicePlayingList()) {
			if ("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.STATE_CHANGED".equals(action)) {
				String stateName = intent.getStringExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.STATE");

				// The STATE extra is mapped with valueOf, which throws on a null or unknown name;
				// a state outside these four changes only the list highlight below.
				switch (PlayerState.valueOf(stateName)) {
					case Preparing:
						if (activity.audioService != null) {
							activity.setTrackTitle(activity.audioService.getNowPlayingText());
						}
						activity.updatePlayPauseButtons(true);
						activity.stopPositionTicker();
						if (activity.seekBar != null) activity.seekBar.setProgress(0);
						activity.setCurrentTime("0:00");
						break;
					case Paused:
						activity.updatePlayPauseButtons(false);
						// A paused track starts the position ticker; every other handled state
						// stops it.
						activity.startPositionTicker();
						break;
					case Playing:
						activity.updateSeekBar();
						activity.updatePlayPauseButtons(true);
						activity.stopPositionTicker();
						break;
					case Stopped:
						activity.resetSeekBar();
						activity.updatePlayPauseButtons(false);
						activity.stopPositionTicker();

						// On stop, the title is cleared unless it already shows the no_track
						// placeholder.
						if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
							activity.setTrackTitle("");
						}
						break;
				}

				BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
				if (adapter != null) adapter.notifyDataSetChanged();//refresh list view, to highlight current track
			} else if ("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.POSITION_CHANGED".equals(action)) {
				if (activity.seekBar != null) {
					// A missing position extra counts as 0, resetting the seek bar and time to
					// 0:00.
					final int position = intent.getIntExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(position);
					activity.setCurrentTime(TimeFormatter.format(position));
				}
			} else if ("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String text = intent.getStringExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.NOW_PLAYING_TEXT");

				// Empty or missing text shows the no_track placeholder.
				if (text == null || text.length() == 0) {
					text = activity.getString(R.string.no_track);
				} else if (activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped && activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
					//don't update if already stopped and there is a more specific message showing
					text = "";
				}

				activity.setTrackTitle(text);
			} else if ("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.TRACK_CHANGED".equals(action)) {
				//nothing to update
			} else if ("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.broadcast.ERROR".equals(action)) {
				final String errorMessage = intent.getStringExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.ERROR_MESSAGE");

				if (errorMessage != null) {
					activity.setTrackTitle(errorMessage);
				}
			}
		}
	}
}
