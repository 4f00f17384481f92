package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

/**
 * Told by a CacheStore when the status of one of its tracks changes.
 */
interface CacheListener {

    /**
     * Called with the track URI, which is the key of the entry, and its new status.
     */
    void onStatusChanged(String fromUri, CacheStatus status);
}
