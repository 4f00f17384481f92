package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

/**
 * The audio cache: one entry per track URI, holding the local file path, the download flag, the
 * status, the duration and the played position. AudioCacheMap holds the data; AudioCacheService
 * fronts it.
 */
interface CacheStore {

    /**
     * Sets the one listener told of status changes; null removes it.
     */
    void setListener(CacheListener listener);

    /**
     * True when the track has an entry whose download flag is set.
     */
    boolean isCached(String fromUri);

    /**
     * True when the track has an entry at all.
     */
    boolean isTracked(String fromUri);

    /**
     * The track's status, NONE for a track without an entry.
     */
    CacheStatus getStatus(String fromUri);

    /**
     * The full path of the track's local file, "" when none was assigned.
     */
    String getFilePath(String fromUri);

    /**
     * The last segment of getFilePath, "" when no path was assigned.
     */
    String getFileName(String fromUri);

    /**
     * A path in the cache folder that is unique to the track, for a new download.
     */
    String getTargetPath(String fromUri);

    /**
     * The folder downloaded tracks are kept in.
     */
    String getCachePath();

    /**
     * The track's entry, or an empty item for a track without one.
     */
    CacheItem getItem(String fromUri);

    /**
     * Sets the track's status, creating its entry when needed.
     */
    void setStatus(String fromUri, CacheStatus status);

    /**
     * Sets the track's duration and status, creating its entry when needed.
     */
    void setItem(String fromUri, int duration, CacheStatus status);

    /**
     * Sets the track's local file path, creating its entry when needed.
     */
    void setPath(String fromUri, String path);

    /**
     * Sets the track's download flag (true once its file is complete), creating its entry when
     * needed.
     */
    void setFlag(String fromUri, boolean success);

    /**
     * Sets the track's played position, creating its entry when needed.
     */
    void setProgress(String fromUri, int progress);
}
