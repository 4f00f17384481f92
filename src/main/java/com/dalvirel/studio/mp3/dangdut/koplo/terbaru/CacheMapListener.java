package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

/**
 * Passes every status change of the service's cache map on as the service's STATUS_CHANGE
 * broadcast.
 */
final class CacheMapListener implements CacheListener {
    private final AudioCacheService service;

    CacheMapListener(AudioCacheService service) {
        this.service = service;
    }

    @Override
    public void onStatusChanged(String fromUri, CacheStatus status) {
        // The map is keyed by URI, so the URI is what goes out under the file path extra.
        service.broadcastStatus(fromUri, status);
    }
}
