package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

/**
 * One entry of the audio cache. AudioCacheMap owns the entries and sets their fields; everyone
 * else only reads them.
 */
final class CacheItem {
    private static final CacheItem EMPTY = new CacheItem();

    /**
     * Full path of the local file, "" until one is assigned.
     */
    String path = "";
    /**
     * Duration of the track, as given to setItem.
     */
    int duration;
    /**
     * Played position of the track, as given to setProgress.
     */
    int progress;
    /**
     * Set once the file at path has been downloaded completely.
     */
    boolean cached;
    CacheStatus status = CacheStatus.NONE;

    /**
     * The item handed out for a track without an entry. The map never stores or changes it.
     */
    static CacheItem empty() {
        return EMPTY;
    }

    CacheStatus getStatus() {
        return status;
    }

    boolean isCached() {
        return cached;
    }
}
