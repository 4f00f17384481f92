package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection implements ServiceConnection {

    final Audio137528 activity;

    AudioServiceConnection(Audio137528 audio) {
        activity = audio;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        // Works only for an in-process binder; the cast fails for any other IBinder.
        activity.audioService = (AudioService) ((ServiceBinder) ibinder).getService();
        activity.serviceBound = true;
        activity.updateSeekBar();
        Audio137528.access$4000();
        if (activity.audioService.getState() == PlayerState.Paused) {
            Audio137528.access$6800(activity);
        }
        if (activity.playlist != null
            && activity.audioService != null) {
            Playlist playlist = activity.audioService.getPlaylist();
            // A service with no playlist, or an empty one, takes this activity's playlist.
            if (playlist == null
                || playlist.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.reloadPlaylist();
                activity.audioService.register(Audio137528.access$4800());
            }
            else
            if (activity.playlist.sameSource(playlist)) {
                // On the same source, adopt the service's playlist instance and hand it to the
                // adapter, so both show the service's state. A playlist from another source is
                // left on the service unchanged.
                activity.playlist = playlist;
                activity.audioService.reloadPlaylist();
                activity.audioService.register(Audio137528.access$4800());
                Audio137528.access$4800();
                CacheItemListAdapter cacheitemlistadapter = (CacheItemListAdapter) activity.getListAdapter();
                if (cacheitemlistadapter != null) {
                    cacheitemlistadapter.setPlaylist(playlist);
                }
            }
            Audio137528.access$4800();
            if (activity.listNeedsSync) {
                Audio137528.access$7600(activity);
                Audio137528.access$7700(activity);
            }
        }
        Audio137528.access$7100(activity);
    }

    /**
     * Only the flag is cleared; audioService still holds the last reference.
     */
    public final void onServiceDisconnected(ComponentName componentname) {
        activity.serviceBound = false;
    }
}
