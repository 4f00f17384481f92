package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

/**
 * Receives a live stream's SHOUTcast status, or the error code of a status page that could not be
 * fetched (-1) or read (-3).
 */
interface ShoutcastMetadataListener {

    void onMetadata(ShoutcastMetadata metadata);

    void onError(String url, int code);
}
