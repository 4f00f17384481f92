/*
 * Ties an Audio137529 player to the playback service once the bind completes. It refreshes the
 * seek bar and starts blinking for a paused track. It then reconciles the player's playlist with
 * the service's and plays the first track if that was pending. Finally it clears the player's
 * audio loader whatever happened before.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection implements ServiceConnection {

    final Audio137529 player;

    PlaybackServiceConnection(Audio137529 player) {
        this.player = player;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        player.audioService = (AudioService) ((ServiceBinder) service).getService();
        player.bound = true;
        player.updateSeekBar();
        if (player.audioService.getState() == PlayerState.Paused) {
            // A paused state is signalled by blinking the time label instead of advancing
            // progress.
            Audio137529.startBlinking(player);
        }
        if (player.playlist != null && player.audioService != null) {
            final Playlist newList = player.audioService.getPlaylist();
            // A service holding no list, or an empty one, takes the player's playlist.
            if (newList == null || newList.size() == 0) {
                player.audioService.setPlaylist(player.playlist);
                player.audioService.refreshPlaylist();
                player.audioService.setClientTag(Audio137529.debugFlag);
            } else if (player.playlist.hasSameSource(newList)) {
                player.playlist = newList;
                player.audioService.refreshPlaylist();
                player.audioService.setClientTag(Audio137529.debugFlag);
                AudioListAdapter listAdapter = (AudioListAdapter) player.getListAdapter();
                if (listAdapter != null) {
                    listAdapter.setPlaylist(newList);
                }
            }
            // A set listNeedsScroll triggers playFirstTrack once, and the flag is cleared so a
            // later reconnect does not replay.
            if (player.listNeedsScroll) {
                Audio137529.playFirstTrack(player);
                Audio137529.clearListNeedsScroll(player);
            }
        }
        // This runs outside the playlist check, so the loader is cleared even when the player has
        // no playlist.
        Audio137529.clearAudioLoader(player);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        player.bound = false;
    }
}
