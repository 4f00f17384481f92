/*
 * Connects an Audio137529 player to the cache service. On connect it stores the service, marks it
 * bound and loads that player's own cache file; on disconnect it clears the bound flag and the
 * reference.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection2 implements ServiceConnection {

    final Audio137529 player;

    CacheServiceConnection2(Audio137529 player) {
        this.player = player;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        player.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        player.audioCacheBound = true;
        // This file name differs from the one Audio137530 uses, so the two players keep separate
        // cache data.
        player.audioCacheService.loadCache("Audio137529_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        player.audioCacheBound = false;
        player.audioCacheService = null;
    }
}
