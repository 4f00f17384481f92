package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

/**
 * Receives the tags that MetadataTask or UrlMetadataTask read.
 */
interface MetadataListener {

    void onMetadataReady(TrackMetadata metadata);
}
