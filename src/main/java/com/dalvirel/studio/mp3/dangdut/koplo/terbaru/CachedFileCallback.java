package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

/**
 * Finishes AudioCacheService.deleteCache once FileCheckTask has tried to delete the track's file.
 * Runs on the main thread.
 */
final class CachedFileCallback {
    private final AudioCacheService service;
    private final String fromUri;
    private final String filePath;

    CachedFileCallback(AudioCacheService service, String fromUri, String filePath) {
        this.service = service;
        this.fromUri = fromUri;
        this.filePath = filePath;
    }

    /**
     * A deleted file clears the entry the way deleteCache does for a file already gone (flag off,
     * status READY) and is broadcast as DELETED. A file that is still there is broadcast as an
     * error naming it.
     */
    void onResult(boolean deleted) {
        if (deleted) {
            service.setFlag(fromUri, false);
            service.setStatus(fromUri, CacheStatus.READY);
            service.broadcastDeleted(fromUri, filePath);
        } else {
            service.broadcastFileError(filePath);
        }
    }
}
