/*
 * Applies the file downloader's progress and outcome broadcasts to the owning AudioCacheService's
 * cache map, and re-announces progress, completion and errors through the service's broadcast
 * methods. Every branch reads the track URI from the intent and acts only when it is non-empty and
 * still tracked by the cache, so broadcasts for unknown tracks change nothing. It dereferences
 * service.cache directly and relies on the service unregistering it in onDestroy before cache is
 * set to null.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class FileDownloaderReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public FileDownloaderReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        CacheStatus status;

        String fromUri;
        if ("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.FileDownloader.broadcast.DOWNLOADING"
                .equals(action)) {
            fromUri = intent
                    .getStringExtra(AudioCacheService.FROM_URI_EXTRA);
            if (fromUri != null && fromUri.length() > 0
                    && this.service.cache.isTracked(fromUri)) {
                status = CacheStatus.DOWNLOADING;
                String toPath = intent
                        .getStringExtra(AudioCacheService.DESTINATION_PATH_EXTRA);
                this.service.cache.setStatus(fromUri, status);
                this.service.broadcastDownloading(fromUri, toPath);
            }
        }

        // This chain starts with a separate if, but the actions are distinct strings, so at most
        // one branch runs per broadcast.
        if ("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.FileDownloader.broadcast.DOWNLOADED"
                .equals(action)) {
            fromUri = intent
                    .getStringExtra(AudioCacheService.FROM_URI_EXTRA);
            if (fromUri != null) {
                if (fromUri.length() > 0 && this.service.cache.isTracked(fromUri)) {
                    String toPath = intent
                            .getStringExtra(AudioCacheService.DESTINATION_PATH_EXTRA);
                    // The success flag is set as well as the status; deleteCache clears the same
                    // flag when it finds the file missing.
                    this.service.cache.setFlag(fromUri, true);
                    this.service.cache.setStatus(fromUri, CacheStatus.DOWNLOADED);
                    boolean autoplay = intent.getBooleanExtra(
                            AudioCacheService.AUTOPLAY_EXTRA, false);
                    this.service.broadcastDownloaded(fromUri, toPath, autoplay);
                }
            }
        } else if ("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.FileDownloader.broadcast.CANCELLED"
                .equals(action)) {
            fromUri = intent
                    .getStringExtra(AudioCacheService.FROM_URI_EXTRA);
            if (fromUri != null && fromUri.length() > 0) {
                if (this.service.cache.isTracked(fromUri)) {
                    // A cancellation only updates the status; nothing is re-broadcast.
                    status = CacheStatus.CANCELLED;
                    this.service.cache.setStatus(fromUri, status);
                }
            }
        } else if ("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.FileDownloader.broadcast.ERROR"
                .equals(action)) {
            fromUri = intent
                    .getStringExtra(AudioCacheService.FROM_URI_EXTRA);
            if (fromUri != null && fromUri.length() > 0
                    && this.service.cache.isTracked(fromUri)) {
                status = CacheStatus.ERROR;
                this.service.cache.setStatus(fromUri, status);
                String errorMessage = intent.getStringExtra("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.ERROR_MESSAGE");
                // With a message, broadcastFileError sends it in the path extra; without one,
                // broadcastError sends the generic error with an empty path.
                if (errorMessage != null && errorMessage.length() > 0) {
                    this.service.broadcastFileError(errorMessage);
                } else {
                    this.service.broadcastError();
                }
            }
        }
    }
}
