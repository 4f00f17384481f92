package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a playlist. An asset track's URI is a file name in the playlist's folder; any other
 * track's URI is its address. Kept in Bundles and sent to SetRingtoneService, so it is Parcelable.
 */
public final class AudioItem implements Parcelable {

    private static final AudioItem EMPTY = new AudioItem("", "", "", TrackType.ASSET, "", "", "", "");

    private final String uri;
    private final String title;
    private final String description;
    private final TrackType type;
    private final String artist;
    private final String album;
    private final String year;
    private final String track;

    AudioItem(String uri, String title, String description, TrackType type,
              String artist, String album, String year, String track) {
        this.uri = uri;
        this.title = title;
        this.description = description;
        this.type = type;
        this.artist = artist;
        this.album = album;
        this.year = year;
        this.track = track;
    }

    AudioItem(String uri, String title, String description, TrackType type) {
        this(uri, title, description, type, "", "", "", "");
    }

    /**
     * The item that matches no track, used where the service plays another playlist.
     */
    static AudioItem empty() {
        return EMPTY;
    }

    /**
     * Two nulls are the same; otherwise both must be the same track.
     */
    static boolean same(AudioItem a, AudioItem b) {
        return a == null ? b == null : a.isSameAs(b);
    }

    String getUri() {
        return uri;
    }

    String getTitle() {
        return title;
    }

    String getDescription() {
        return description;
    }

    TrackType getType() {
        return type;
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

    String getTrack() {
        return track;
    }

    boolean isAsset() {
        return type == TrackType.ASSET;
    }

    /**
     * Only remote files can be downloaded into the cache.
     */
    boolean isDownloadable() {
        return type == TrackType.URL;
    }

    /**
     * A remote file or stream has an address worth sharing; an asset has none.
     */
    boolean hasShareableUri() {
        return type == TrackType.URL || type == TrackType.STREAM;
    }

    /**
     * The same track: same type, address and title.
     */
    boolean isSameAs(AudioItem other) {
        return other != null && type == other.type && uri.equals(other.uri) && title.equals(other.title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(uri);
        out.writeString(title);
        out.writeString(description);
        out.writeString(type.name());
        out.writeString(artist);
        out.writeString(album);
        out.writeString(year);
        out.writeString(track);
    }

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            return new AudioItem(in.readString(), in.readString(), in.readString(), TrackType.valueOf(in.readString()),
                    in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
