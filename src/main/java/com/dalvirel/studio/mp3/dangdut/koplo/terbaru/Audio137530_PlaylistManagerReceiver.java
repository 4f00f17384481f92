/*
 * Applies PlaylistManager results to the activity, registered in its onStart and unregistered in
 * onStop. A loaded or expanded playlist becomes the activity's playlist with the stored shuffle
 * and repeat modes, is synced into the service, fills the list and refreshes the mode indicators.
 * A failed load falls back to expanding from resources, and an expansion error hides the refresh
 * spinner.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Manages communication between activity and PlaylistManager. */
public class Audio137530_PlaylistManagerReceiver extends BroadcastReceiver {
	/** the instance of the activity that can handle broadcasts */
	final Audio137530 activity;

	public Audio137530_PlaylistManagerReceiver(Audio137530 activity) {
		this.activity = activity;
	}

	@Override public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		//whether the service has no playlist or the activity's playlist, before the new playlist is set
		final boolean servicePlayingList;
		final RepeatMode currentMode;
		final PlaylistMode shuffleMode;

		if ("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137530.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Computed before the activity's playlist is replaced, so it tests the old playlist:
			// true when the service has none or is playing that one.
			servicePlayingList = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSame(activity.playlist));
			currentMode = activity.getRepeatMode();
			shuffleMode = activity.getShuffleMode();
			Playlist playlist = Audio137530_PlaylistManager.getCurrentPlaylist();

			if (playlist != null) {
				activity.playlist = playlist;
				// The stored modes override whatever the loaded playlist carried.
				activity.playlist.setRepeatMode(currentMode);
				activity.playlist.setPlaylistMode(shuffleMode);

				activity.syncServicePlaylist(activity.playlist);
				activity.refreshListAdapter(activity.getListView());
				activity.updateModeIndicators();

				// The loaded playlist is saved again right away through the manager.
				activity.savePlaylist();

				// If the service was on the old playlist or had none, it is switched to the new
				// one, including cases where syncServicePlaylist returned early.
				if (servicePlayingList) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refreshPlaylist();
				}

				activity.updateSeekBar();

				// A paused service on this playlist restarts the position ticker.
				if (activity.audioService != null && activity.isServicePlayingList()) {
					if (activity.audioService.getState() == PlayerState.Paused) {
						activity.startPositionTicker();
					}
				}
			}
		} else if ("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137530.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// With no usable saved playlist, it is rebuilt from the resource arrays.
			activity.expandPlaylist();
		} else if ("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137530.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			servicePlayingList = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSame(activity.playlist));
			currentMode = activity.getRepeatMode();
			shuffleMode = activity.getShuffleMode();
			Playlist playlist = Audio137530_PlaylistManager.getCurrentPlaylist();

			if (playlist != null) {
				activity.playlist = playlist;
				activity.playlist.setRepeatMode(currentMode);
				activity.playlist.setPlaylistMode(shuffleMode);

				activity.syncServicePlaylist(activity.playlist);
				activity.refreshListAdapter(activity.getListView());
				activity.updateModeIndicators();

				if (servicePlayingList) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refreshPlaylist();
				}
			}

			// The spinner is hidden even when no expanded playlist was available.
			activity.hideRefreshProgress();
		} else if ("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137530.PlaylistManager.broadcast.ERROR".equals(action)) {
			final String statusName = intent.getStringExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.STATUS");

			if (statusName != null) {
				// valueOf throws on an unknown status name; only ERROR_EXPANDING changes anything,
				// by hiding the spinner.
				final PlaylistStatus status = PlaylistStatus.valueOf(statusName);

				switch (status) {
					case ERROR_EXPANDING:
						activity.hideRefreshProgress();
						break;
					default:
						break;
				}
			}
		}
	}
}
