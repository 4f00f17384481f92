/*
 * Holds one track's six tag values as fixed strings that never change after construction.
 * TrackMetadataBuilder turns nulls into empty strings before building one, and empty() hands out a
 * single shared record with every field empty.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

/**
 * Tags read from a track. Missing tags are empty strings.
 */
final class TrackMetadata {

    /**
     * One shared instance serves every empty() call, so a failed read costs no new object and its
     * getters still return "" rather than null.
     */
    private static final TrackMetadata EMPTY = new TrackMetadata("", "", "", "", "", "");

    private final String title;
    private final String artist;
    private final String album;
    private final String year;
    private final String duration;
    private final String genre;

    TrackMetadata(String title, String artist, String album, String year, String duration, String genre) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.year = year;
        this.duration = duration;
        this.genre = genre;
    }

    static TrackMetadata empty() {
        return EMPTY;
    }

    String getArtist() {
        return artist;
    }

    String getAlbum() {
        return album;
    }

    String getYear() {
        return year;
    }
}
