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
        boolean flag = true;
        String action = intent.getAction();
        if("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137528.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
        {
            // flag is decided against the old playlist before it is replaced. It is false without
            // a service, which keeps the later direct service calls from dereferencing null.
            if(activity.audioService == null || activity.audioService.getPlaylist() != null && !activity.audioService.getPlaylist().isSame(activity.playlist))
                flag = false;
            // Modes are read from preferences and forced onto the loaded list, so the user's
            // choice overrides whatever the file stored.
            RepeatMode repeatmode = activity.getRepeatMode();
            PlaylistMode playlistmode = activity.getPlaylistMode();
            Playlist playlist = Audio137528_PlaylistManager.getCurrentPlaylist();
            if(playlist != null)
            {
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeatmode);
                activity.playlist.setPlaylistMode(playlistmode);
                activity.updateServicePlaylist(activity.playlist);
                activity.refreshListAdapter(activity.getListView());
                activity.updateModeIndicators();
                // A loaded list is saved back at once. Expanded lists are not, because the expand
                // request already asks the manager to save after expanding.
                activity.savePlaylist();
                if(flag)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refreshPlaylist();
                }
                activity.updateSeekBar();
                if(activity.audioService != null && activity.isPlayingCurrentPlaylist() && activity.audioService.getState() == PlayerState.Paused)
                    activity.startProgressUpdater();
            }
        } else
        if("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137528.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
            activity.expandPlaylist();
        else
        if("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.Audio137528.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
        {
            if(activity.audioService == null || activity.audioService.getPlaylist() != null && !activity.audioService.getPlaylist().isSame(activity.playlist))
                flag = false;
            RepeatMode repeatmode1 = activity.getRepeatMode();
            PlaylistMode playlistmode1 = activity.getPlaylistMode();
            Playlist playlist1 = Audio137528_PlaylistManager.getCurrentPlaylist();
            if(playlist1 != null)
            {
                activity.playlist = playlist1;
                activity.playlist.setRepeatMode(repeatmode1);
                activity.playlist.setPlaylistMode(playlistmode1);
                activity.updateServicePlaylist(activity.playlist);
                activity.refreshListAdapter(activity.getListView());
                activity.updateModeIndicators();
                if(flag)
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
            String status = intent.getStringExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.PlaylistManager.extra.STATUS");
            if(status != null)
            {
                PlaylistStatus playliststatus = PlaylistStatus.valueOf(status);
                switch(playliststatus)
                {
                case ERROR_EXPANDING:
                    activity.hideRefreshProgress();
                    break;

                default:
                    break;
                }
            }
        }
    }

    final Audio137528 activity;

    public Audio137528_PlaylistManagerReceiver(Audio137528 audio137528)
    {
        activity = audio137528;
    }
}
