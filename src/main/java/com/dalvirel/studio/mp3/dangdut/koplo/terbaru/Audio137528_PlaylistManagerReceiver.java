/*
 * Applies playlist manager broadcasts to the list screen. On a loaded or expanded result it takes
 * the manager's static current playlist, forces the preference repeat and playlist modes onto it,
 * shows it in the list and hands it to the audio service when that is allowed. A not-loaded
 * result, meaning the saved list is missing, stale or unreadable, asks the activity to expand one
 * instead. Among errors, only an expand error is acted on, by hiding the refresh spinner.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio137528_PlaylistManagerReceiver
    extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Cleared only when there is no service or the service already holds a different non-null
        // playlist; a service with no playlist still gets this one.
        boolean updateService = true;
        String action = intent.getAction();
        if("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137528.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
        {
            // flag is decided against the old playlist before it is replaced. It is false without
            // a service, which keeps the later direct service calls from dereferencing null.
            if(activity.audioService == null || activity.audioService.getPlaylist() != null && !activity.audioService.getPlaylist().isSame(activity.playlist))
                updateService = false;
            // Modes are read from preferences and forced onto the loaded list, so the user's
            // choice overrides whatever the file stored.
            RepeatMode repeatMode = activity.getRepeatMode();
            PlaylistMode playlistMode = activity.getPlaylistMode();
            // The manager stores the playlist before broadcasting, so this is the list just
            // loaded; if it is null, the screen and service stay unchanged.
            Playlist playlist = Audio137528_PlaylistManager.getCurrentPlaylist();
            if(playlist != null)
            {
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(playlistMode);
                activity.updateServicePlaylist(activity.playlist);
                activity.refreshListAdapter(activity.getListView());
                activity.updateModeIndicators();
                // A loaded list is saved back at once. Expanded lists are not, because the expand
                // request already asks the manager to save after expanding.
                activity.savePlaylist();
                // setPlaylist comes before refreshPlaylist, so the refresh acts on the new list.
                if(updateService)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refreshPlaylist();
                }
                activity.updateSeekBar();
                // The progress updater is restarted only when this playlist is paused in the
                // service, matching how the service receiver handles Paused.
                if(activity.audioService != null && activity.isPlayingCurrentPlaylist() && activity.audioService.getState() == PlayerState.Paused)
                    activity.startProgressUpdater();
            }
        } else
        if("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137528.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
            activity.expandPlaylist();
        else
        if("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137528.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
        {
            // The same test as for a load, so a service playing some other list keeps it.
            if(activity.audioService == null || activity.audioService.getPlaylist() != null && !activity.audioService.getPlaylist().isSame(activity.playlist))
                updateService = false;
            RepeatMode repeatMode = activity.getRepeatMode();
            PlaylistMode playlistMode = activity.getPlaylistMode();
            Playlist playlist = Audio137528_PlaylistManager.getCurrentPlaylist();
            if(playlist != null)
            {
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(playlistMode);
                activity.updateServicePlaylist(activity.playlist);
                activity.refreshListAdapter(activity.getListView());
                activity.updateModeIndicators();
                if(updateService)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refreshPlaylist();
                }
            }
            // The spinner is hidden even when no expanded list was handed over.
            activity.hideRefreshProgress();
        } else
        if(!"com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137528.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
                && "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137528.PlaylistManager.broadcast.ERROR".equals(action))
        {
            // The status is a PlaylistStatus name set by the manager before it broadcasts, which
            // is what valueOf needs.
            String status = intent.getStringExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.STATUS");
            if(status != null)
            {
                PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);
                switch(playlistStatus)
                {
                // Loading, saving and cancel errors fall to the default case and change nothing on
                // screen.
                case ERROR_EXPANDING:
                    activity.hideRefreshProgress();
                    break;

                default:
                    break;
                }
            }
        }
    }

    /**
     * Every branch of onReceive reads or writes this activity's fields, so it must not be null.
     */
    final Audio137528 activity;

    public Audio137528_PlaylistManagerReceiver(Audio137528 activity)
    {
        this.activity = activity;
    }
}
