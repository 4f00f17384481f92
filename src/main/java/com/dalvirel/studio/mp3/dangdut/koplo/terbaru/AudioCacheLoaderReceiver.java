/*
 * Receives the outcome broadcasts of a cache-file load and applies them to the owning
 * AudioCacheService, which registers it in onCreate. Each outcome is acted on only when the
 * broadcast's file name equals service.loadingFile, so a result for a file no longer being loaded
 * is dropped. A matching result always ends the load by clearing loading and loadingFile after the
 * service has re-broadcast it.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheLoaderReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheLoaderReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCacheLoader.broadcast.LOADED"
                .equals(action)) {
            String filename = intent
                    .getStringExtra(AudioCacheService.FILENAME_EXTRA);
            if (filename != null) {
                if (filename.equals(this.service.loadingFile)) {
                    this.service.loadedFile = filename;
                    // The loaded map replaces the service's cache outright, and the old map's
                    // listener is not carried over, which is why a new CacheMapListener is
                    // attached below.
                    this.service.cache = (AudioCacheMap) intent.getParcelableExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.AUDIO_CACHE");
                    // If this load satisfies the queued request, that request is cleared so the
                    // saver receiver does not start it again.
                    if (filename.equals(this.service.pendingFile)) {
                        this.service.pendingFile = "";
                    }

                    this.service.cache.setListener(new CacheMapListener(this.service));
                    this.service.broadcastLoaded(filename);
                    this.service.loading = false;
                    this.service.loadingFile = "";
                }
            }
        } else if ("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
            String filename = intent.getStringExtra(AudioCacheService.FILENAME_EXTRA);
            if (filename != null) {
                if (filename.equals(this.service.loadingFile)) {
                    this.service.broadcastCancelled(filename);
                    this.service.loading = false;
                    this.service.loadingFile = "";
                }
            }
        } else if ("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCacheLoader.broadcast.ERROR".equals(action)) {
            String filename = intent.getStringExtra(AudioCacheService.FILENAME_EXTRA);
            if (filename != null) {
                if (filename.equals(this.service.loadingFile)) {
                    this.service.broadcastError();
                    this.service.loading = false;
                    this.service.loadingFile = "";
                }
            }
        }
    }
}
