/*
 * Connects an Audio137530 player to the cache service. On connect it stores the service, marks it
 * bound and loads that player's cache file; on disconnect it clears both fields.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AlternateCacheServiceConnection implements ServiceConnection {

    final Audio137530 player;

    AlternateCacheServiceConnection(Audio137530 player) {
        this.player = player;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        player.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        player.audioCacheBound = true;
        // The file name is specific to this player, which keeps its cache data apart from the one
        // Audio137529 loads.
        player.audioCacheService.loadCache("Audio137530_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        player.audioCacheBound = false;
        player.audioCacheService = null;
    }
}
