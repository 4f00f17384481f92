package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

/**
 * Status of one track in the audio cache.
 */
enum CacheStatus {
    NONE, QUEUED, DOWNLOADING, DOWNLOADED, READY, CANCELLED, ERROR, PLAYING, STREAMING, PAUSED, STOPPED
}
