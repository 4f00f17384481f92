/*
 * Stores the cache service on connect, marks it bound and asks it for the activity's cache file;
 * on disconnect both the flag and the reference are cleared.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {

    final Audio137528 activity;

    CacheServiceConnection(Audio137528 audio) {
        activity = audio;
    }

    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        activity.audioCacheBound = true;
        // Runs on each connection, so a rebind requests the same file again.
        activity.audioCacheService.requestFile("Audio137528_cache.dat");
    }

    public final void onServiceDisconnected(ComponentName name) {
        activity.audioCacheBound = false;
        // The bound flag is cleared before the service reference is dropped.
        activity.audioCacheService = null;
    }
}
