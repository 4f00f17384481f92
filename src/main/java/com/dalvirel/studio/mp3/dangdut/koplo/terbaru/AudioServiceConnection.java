/*
 * Wires the activity to the playback service once binding completes: it stores the service, marks
 * it bound, refreshes the seek bar and starts the progress updater for a paused player. It then
 * reconciles playlists. A service with no playlist is given the activity's, and when both share a
 * source the activity adopts the service's instance. Disconnection only clears the bound flag and
 * keeps the service reference.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection implements ServiceConnection {

    final Audio137528 activity;

    AudioServiceConnection(Audio137528 audio) {
        activity = audio;
    }

    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        activity.serviceBound = true;
        activity.updateSeekBar();
        if (activity.audioService.getState() == PlayerState.Paused) {
            activity.startProgressUpdater();
        }
        if (activity.playlist != null
            && activity.audioService != null) {
            Playlist playlist = activity.audioService.getPlaylist();
            if (playlist == null
                || playlist.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refreshPlaylist();
                activity.audioService.setClientTag(Audio137528.enabledByDefault);
            }
            else
            if (activity.playlist.hasSameSource(playlist)) {
                // The activity and its list adapter switch to the service's instance, so both
                // share one object.
                activity.playlist = playlist;
                activity.audioService.refreshPlaylist();
                activity.audioService.setClientTag(Audio137528.enabledByDefault);
                AudioListAdapter listAdapter = (AudioListAdapter) activity.getListAdapter();
                if (listAdapter != null) {
                    listAdapter.setPlaylist(playlist);
                }
            }
            if (activity.listNeedsSync) {
                activity.playTrack(0);
                activity.listNeedsSync = false;
            }
        }
    }

    public final void onServiceDisconnected(ComponentName name) {
        activity.serviceBound = false;
    }
}
