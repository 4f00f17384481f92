/*
 * Collects tag values one setter at a time and turns them into a TrackMetadata. Each setter
 * returns the builder, so calls chain, as UrlMetadataTask does. A setter given null stores an
 * empty string, and a field never set keeps its empty default, so build() never passes a null.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

/**
 * Builds TrackMetadata from retriever values, any of which may be null.
 */
final class TrackMetadataBuilder {

    /**
     * With these defaults, build() called with no setters gives a record whose fields match
     * TrackMetadata.empty(), though as a new object.
     */
    private String title = "";
    private String artist = "";
    private String album = "";
    private String year = "";
    private String duration = "";
    private String genre = "";

    TrackMetadataBuilder title(String value) {
        title = value != null ? value : "";
        return this;
    }

    TrackMetadataBuilder artist(String value) {
        artist = value != null ? value : "";
        return this;
    }

    TrackMetadataBuilder album(String value) {
        album = value != null ? value : "";
        return this;
    }

    TrackMetadataBuilder year(String value) {
        year = value != null ? value : "";
        return this;
    }

    TrackMetadataBuilder duration(String value) {
        duration = value != null ? value : "";
        return this;
    }

    TrackMetadataBuilder genre(String value) {
        genre = value != null ? value : "";
        return this;
    }

    /**
     * Each call makes a new record from the current values, so the builder can be changed and
     * built again without touching earlier results.
     */
    TrackMetadata build() {
        return new TrackMetadata(title, artist, album, year, duration, genre);
    }
}
