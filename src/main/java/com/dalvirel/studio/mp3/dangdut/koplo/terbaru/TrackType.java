package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

/**
 * The kind of a track, as named in a screen's track types array: a file in the playlist's asset
 * folder, a remote file, a live stream, or an extended M3U playlist that is expanded into tracks.
 */
enum TrackType {
    ASSET, URL, STREAM, PLAYLIST;

    boolean isLiveStream() {
        return this == STREAM;
    }

    /**
     * Reads a track types array entry such as "asset" or "stream". An unknown name is an asset.
     */
    static TrackType fromName(final String name) {
        for (TrackType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return ASSET;
    }
}
