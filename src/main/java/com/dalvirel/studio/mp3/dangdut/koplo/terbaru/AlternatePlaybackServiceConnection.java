/*
 * Ties an Audio137530 player to the playback service once the bind completes. It refreshes the
 * seek bar and restarts the position ticker for a paused track. It then reconciles the player's
 * playlist with the one the service holds and finally starts any pending auto-play.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AlternatePlaybackServiceConnection implements ServiceConnection {

    final Audio137530 player;

    AlternatePlaybackServiceConnection(Audio137530 player) {
        this.player = player;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        player.audioService = (AudioService) ((ServiceBinder) service).getService();
        player.serviceBound = true;
        player.updateSeekBar();
        // A paused service will not drive progress updates, so the ticker is started here to show
        // the held position.
        if (player.audioService.getState() == PlayerState.Paused) {
            player.startPositionTicker();
        }
        if (player.playlist != null && player.audioService != null) {
            final Playlist newList = player.audioService.getPlaylist();
            // A service with no list, or an empty one, is handed the player's playlist.
            if (newList == null || newList.size() == 0) {
                player.audioService.setPlaylist(player.playlist);
                player.audioService.refreshPlaylist();
                player.audioService.setClientTag(Audio137530.isActive);
            } else if (player.playlist.hasSameSource(newList)) {
                player.playlist = newList;
                player.audioService.refreshPlaylist();
                player.audioService.setClientTag(Audio137530.isActive);
                AudioListAdapter listAdapter = (AudioListAdapter) player.getListAdapter();
                if (listAdapter != null) {
                    listAdapter.setPlaylist(newList);
                }
            }
            // Auto-play starts track 0 once; the flag is cleared afterwards so a later reconnect
            // does not restart playback.
            if (player.autoPlayPending) {
                player.playTrackAt(0);
                player.autoPlayPending = false;
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        player.serviceBound = false;
    }
}
