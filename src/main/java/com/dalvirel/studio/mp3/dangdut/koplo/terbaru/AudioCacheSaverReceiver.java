/*
 * Receives the outcome broadcasts of a cache-file save and applies them to the owning
 * AudioCacheService. A result counts only when its file name equals service.savingFile. When it
 * matches, the service re-broadcasts the outcome and clears the saving state. Then, whether the
 * save succeeded, was cancelled or failed, it starts loading service.pendingFile if one is queued.
 * That last step completes requestFile's save-then-load sequence: the old map is written out
 * before the requested file replaces it.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheSaverReceiver extends BroadcastReceiver {
    final AudioCacheService service;

    public AudioCacheSaverReceiver(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCacheSaver.broadcast.SAVED"
                .equals(action)) {
            String filename = intent
                    .getStringExtra(AudioCacheService.FILENAME_EXTRA);
            if (filename != null) {
                if (filename.equals(this.service.savingFile)) {
                    this.service.broadcastSaved(filename);
                    this.service.saving = false;
                    this.service.savingFile = "";
                    if (this.service.pendingFile != null && this.service.pendingFile.length() > 0) {
                        this.service.loadCache(this.service.pendingFile);
                        // Cleared even when loadCache declined the request, for example because
                        // that same file is already loading, so a queued name is acted on at most
                        // once.
                        this.service.pendingFile = "";
                    }
                }
            }
        } else if ("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCacheSaver.broadcast.CANCELLED"
                .equals(action)) {
            String filename = intent.getStringExtra(AudioCacheService.FILENAME_EXTRA);
            if (filename != null) {
                if (filename.equals(this.service.savingFile)) {
                    this.service.broadcastCancelled(filename);
                    this.service.saving = false;
                    this.service.savingFile = "";
                    // As on success, the queued load starts here, so the requested file is loaded
                    // even though the save did not complete.
                    if (this.service.pendingFile != null && this.service.pendingFile.length() > 0) {
                        this.service.loadCache(this.service.pendingFile);
                        this.service.pendingFile = "";
                    }
                }
            }
        } else if ("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCacheSaver.broadcast.ERROR"
                .equals(action)) {
            String filename = intent.getStringExtra(AudioCacheService.FILENAME_EXTRA);
            if (filename != null) {
                if (filename.equals(this.service.savingFile)) {
                    this.service.broadcastError();
                    this.service.saving = false;
                    this.service.savingFile = "";
                    if (this.service.pendingFile != null && this.service.pendingFile.length() > 0) {
                        this.service.loadCache(this.service.pendingFile);
                        this.service.pendingFile = "";
                    }
                }
            }
        }
    }
}
