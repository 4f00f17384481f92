package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Reads the text of an extended M3U playlist into a MetadataHolder: #PLAYLIST: is the title,
 * #EXTART:, #EXTALB: and #EXTGENRE: are the artist, album and genre, and every track line (a line
 * that is neither blank nor a # line) is one Entry, titled by the #EXTINF line before it.
 */
final class MetadataParser {

    /**
     * One track line of the playlist and the title its #EXTINF gave, or "" when it had none.
     */
    static final class Entry {

        final String location;
        final String title;

        Entry(String location, String title) {
            this.location = location;
            this.title = title;
        }
    }

    /**
     * Reads every line of the reader. Other # lines, such as #EXTM3U, are skipped.
     */
    MetadataHolder parse(Reader reader) throws IOException {
        MetadataHolder holder = new MetadataHolder(this);
        BufferedReader lines = new BufferedReader(reader);
        // An #EXTINF title belongs to the next track line only.
        String pendingTitle = "";
        String line;
        while ((line = lines.readLine()) != null) {
            line = line.trim();
            if (line.length() == 0) {
                continue;
            }
            if (line.startsWith("#PLAYLIST:")) {
                holder.title = valueOf(line);
            } else if (line.startsWith("#EXTART:")) {
                holder.artist = valueOf(line);
            } else if (line.startsWith("#EXTALB:")) {
                holder.album = valueOf(line);
            } else if (line.startsWith("#EXTGENRE:")) {
                holder.genre = valueOf(line);
            } else if (line.startsWith("#EXTINF:")) {
                // "#EXTINF:duration,Title": the title is everything after the first comma.
                int comma = line.indexOf(',');
                pendingTitle = comma >= 0 ? line.substring(comma + 1).trim() : "";
            } else if (!line.startsWith("#")) {
                holder.entries.add(new Entry(line, pendingTitle));
                pendingTitle = "";
            }
        }
        return holder;
    }

    /**
     * The text after the tag's colon.
     */
    private static String valueOf(String line) {
        return line.substring(line.indexOf(':') + 1).trim();
    }
}
