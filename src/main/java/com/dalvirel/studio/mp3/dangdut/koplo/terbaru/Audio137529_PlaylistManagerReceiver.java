/*
 * Applies PlaylistManager broadcasts to the Audio137529 screen. LOADED and EXPANDED take the
 * manager's current playlist, apply the activity's repeat and shuffle modes to it, and refresh the
 * service sync, the list and the mode indicators. The playlist is then handed to the bound service
 * if it had none or had the activity's previous one. LOADED also saves the playlist and updates
 * the seek bar and blinking. NOT_LOADED asks the activity to expand the playlist. An ERROR
 * carrying ERROR_EXPANDING hides the refresh spinner.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies playlists produced by Audio137529_PlaylistManager to the activity, the list and the
 * service.
 */
public class Audio137529_PlaylistManagerReceiver extends BroadcastReceiver {
    /**
     * The screen whose playlist, service reference and views this receiver replaces or refreshes.
     */
    final Audio137529 activity;

    public Audio137529_PlaylistManagerReceiver(final Audio137529 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Starts true and is only ever cleared. The test below must run before activity.playlist
        // is replaced, because it compares the service's playlist with the old one.
        boolean updateService = true;
        final String action = intent.getAction();
        if ("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137529.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // The playlist is not handed to the service when no service is bound, or when the
            // service holds a different playlist from the activity's previous one. A service with
            // no playlist still gets it.
            if (this.activity.audioService == null || this.activity.audioService.getPlaylist() != null && !this.activity.audioService.getPlaylist().isSame(this.activity.playlist)) {
                updateService = false;
            }
            // Both modes are read before the playlist is swapped, so the values reapplied below
            // come from the activity, not from the new playlist.
            final RepeatMode repeatMode = this.activity.getRepeatMode();
            final PlaylistMode playlistMode = this.activity.getPlaylistMode();
            // If the manager has no current playlist, LOADED changes nothing.
            final Playlist currentPlaylist = Audio137529_PlaylistManager.getCurrentPlaylist();
            if (currentPlaylist != null) {
                // The saved repeat and shuffle modes are applied again, so the preferences win
                // over the loaded file.
                this.activity.playlist = currentPlaylist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlaylistMode(playlistMode);
                // These run after the modes are set, so the list and the indicators see the
                // reapplied modes.
                Audio137529.syncServicePlaylist(this.activity, this.activity.playlist);
                Audio137529.refreshListAdapter(this.activity, this.activity.getListView());
                Audio137529.updateIndicators(this.activity);
                // The loaded playlist is saved again right away.
                this.activity.savePlaylist();
                if (updateService) {
                    // audioService is not null here, because a null service cleared updateService
                    // above.
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.refreshPlaylist();
                }
                this.activity.updateSeekBar();
                // A paused service that is playing this list gets blinking time again, as in the
                // Paused branch of the service receiver.
                if (this.activity.audioService != null && this.activity.isPlayingPlaylist() && this.activity.audioService.getState() == PlayerState.Paused) {
                    Audio137529.startBlinking(this.activity);
                }
            }
        }
        else if ("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137529.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // A load that did not succeed falls back to expanding the playlist.
            this.activity.expandPlaylist();
        }
        else if ("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137529.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // Same test as for LOADED, again made against the playlist the activity held before.
            if (this.activity.audioService == null || this.activity.audioService.getPlaylist() != null && !this.activity.audioService.getPlaylist().isSame(this.activity.playlist)) {
                updateService = false;
            }
            final RepeatMode repeatMode = this.activity.getRepeatMode();
            final PlaylistMode playlistMode = this.activity.getPlaylistMode();
            final Playlist currentPlaylist = Audio137529_PlaylistManager.getCurrentPlaylist();
            // Unlike LOADED, this branch neither saves the playlist nor touches the seek bar or
            // the blinking.
            if (currentPlaylist != null) {
                this.activity.playlist = currentPlaylist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlaylistMode(playlistMode);
                Audio137529.syncServicePlaylist(this.activity, this.activity.playlist);
                Audio137529.refreshListAdapter(this.activity, this.activity.getListView());
                Audio137529.updateIndicators(this.activity);
                if (updateService) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.refreshPlaylist();
                }
            }
            // The spinner is hidden even when no playlist was produced.
            this.activity.hideRefreshProgress();
        }
        else if (!"com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137529.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            if ("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137529.PlaylistManager.broadcast.ERROR".equals(action)) {
                // A missing status does nothing. An unknown status name makes valueOf throw.
                final String status = intent.getStringExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.STATUS");
                if (status != null) {
                    switch (PlaylistStatus.valueOf(status)) {
                        case ERROR_EXPANDING: {
                            this.activity.hideRefreshProgress();
                            break;
                        }
                        // Other error statuses leave the spinner and the list as they are.
                        default:
                            break;
                    }
                }
            }
        }
    }
}
