/*
 * Holds parsed tags for a MetadataParser; the text fields start as empty strings and entries as an
 * empty list, so a fresh holder has no null fields.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import java.util.ArrayList;
import java.util.List;

final class MetadataHolder {

    String album;
    String artist;
    String genre;
    List<MetadataParser.Entry> entries;
    String title;
    final MetadataParser owner;

    MetadataHolder(MetadataParser parser) {
        owner = parser;
        title = "";
        artist = "";
        album = "";
        genre = "";
        entries = new ArrayList<>();
    }
}
