package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a Playlist from a screen's track arrays. A fixed list makes one track per array entry;
 * addTracks expands each extended M3U entry (an asset in the playlist's folder or an http(s) URL)
 * into the tracks it names. The playlist manager builds on its worker thread and may cancel from
 * the main thread, so the job state is volatile and changed under the builder's lock.
 */
final class PlaylistBuilder {

    private final Context context;
    private final String id;
    private String name;
    private String description = "";
    private final List<AudioItem> tracks = new ArrayList<AudioItem>();
    private PlaylistSource source = PlaylistSource.AUTOMATIC;
    private String activityClassName;
    private String settings = "";
    private int position = -1;
    private RepeatMode repeatMode = RepeatMode.OFF;
    private PlaylistMode playlistMode = PlaylistMode.SEQUENTIAL;
    private volatile JobState state = JobState.PENDING;

    /**
     * A screen's builder: the playlist's id is the name given to setName.
     */
    PlaylistBuilder(Context context) {
        this.context = context;
        this.id = null;
    }

    /**
     * The manager's builder, which keeps the id of the playlist it expands. It has no context, so
     * asset playlists are opened with the one the app's start hook stored in NetworkUtil.
     */
    PlaylistBuilder(String id, String name) {
        this.context = null;
        this.id = id;
        this.name = name;
    }

    PlaylistBuilder setName(String name) {
        this.name = name;
        return this;
    }

    PlaylistBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    PlaylistBuilder setSource(PlaylistSource source) {
        this.source = source;
        return this;
    }

    PlaylistBuilder setActivityClass(String activityClassName) {
        this.activityClassName = activityClassName;
        return this;
    }

    PlaylistBuilder setSettings(String settings) {
        this.settings = settings;
        return this;
    }

    /**
     * The current track index of the playlist; -1 for none.
     */
    PlaylistBuilder setPosition(int position) {
        this.position = position;
        return this;
    }

    PlaylistBuilder setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    PlaylistBuilder setPlaylistMode(PlaylistMode playlistMode) {
        this.playlistMode = playlistMode;
        return this;
    }

    /**
     * Replaces the tracks with the given ones.
     */
    PlaylistBuilder setTracks(List<AudioItem> tracks) {
        this.tracks.clear();
        this.tracks.addAll(tracks);
        return this;
    }

    /**
     * Replaces the tracks with one per entry of the four string arrays, as they are written.
     */
    PlaylistBuilder setTracks(Context context, int filesResId, int titlesResId, int descriptionsResId, int typesResId) {
        String[] files = context.getResources().getStringArray(filesResId);
        String[] titles = context.getResources().getStringArray(titlesResId);
        String[] descriptions = context.getResources().getStringArray(descriptionsResId);
        String[] types = context.getResources().getStringArray(typesResId);
        tracks.clear();
        for (int i = 0; i < files.length; i++) {
            tracks.add(new AudioItem(files[i], titles[i], descriptions[i], TrackType.fromName(types[i])));
        }
        return this;
    }

    /**
     * Adds the entries of the arrays after the tracks already set. A playlist entry is replaced by
     * the tracks of its M3U, each with the entry's description; any other entry is added as it is.
     * An M3U that can't be read fails the build, and a cancel stops the work between entries.
     */
    PlaylistBuilder addTracks(String[] files, String[] titles, String[] descriptions, String[] types) {
        if (!moveTo(JobState.RUNNING)) {
            return this;
        }
        for (int i = 0; i < files.length && state == JobState.RUNNING; i++) {
            TrackType type = TrackType.fromName(types[i]);
            if (type != TrackType.PLAYLIST) {
                tracks.add(new AudioItem(files[i], titles[i], descriptions[i], type));
                continue;
            }
            try {
                MetadataHolder m3u = readPlaylist(files[i]);
                for (MetadataParser.Entry entry : m3u.entries) {
                    TrackType entryType = isHttp(entry.location) ? TrackType.URL : TrackType.ASSET;
                    String title = entry.title.length() > 0 ? entry.title : fileName(entry.location);
                    tracks.add(new AudioItem(entry.location, title, descriptions[i], entryType,
                            m3u.artist, m3u.album, "", ""));
                }
            } catch (IOException e) {
                e.printStackTrace();
                moveTo(JobState.FAILED);
            }
        }
        return this;
    }

    /**
     * The playlist, or null when it has no name or its build was cancelled or failed.
     */
    Playlist build() {
        if (!moveTo(JobState.RUNNING)) {
            return null;
        }
        if (name == null || name.length() == 0) {
            moveTo(JobState.FAILED);
            return null;
        }
        Playlist playlist = new Playlist(id != null ? id : name, name, description, tracks, source,
                activityClassName, settings, position, repeatMode, playlistMode);
        return moveTo(JobState.DONE) ? playlist : null;
    }

    /**
     * Marks the build cancelled; the worker stops at its next step and build returns null.
     */
    synchronized void cancel() {
        state = JobState.CANCELLED;
    }

    boolean isCancelled() {
        return state == JobState.CANCELLED;
    }

    boolean isPending() {
        return state == JobState.PENDING;
    }

    boolean isRunning() {
        return state == JobState.RUNNING;
    }

    /**
     * Moves to the next state unless the job was already cancelled or failed, so a cancel from
     * another thread is never overwritten. Returns false when the job has ended that way.
     */
    private synchronized boolean moveTo(JobState next) {
        if (state == JobState.CANCELLED || state == JobState.FAILED) {
            return false;
        }
        state = next;
        return true;
    }

    /**
     * Reads an M3U from its URL, or from the asset of that name in the playlist's folder.
     */
    private MetadataHolder readPlaylist(String file) throws IOException {
        if (isHttp(file)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(file).openConnection();
            try {
                return parse(connection.getInputStream());
            } finally {
                connection.disconnect();
            }
        }
        Context assetsContext = context != null ? context : NetworkUtil.getContext();
        String folder = folder();
        return parse(assetsContext.getAssets().open(folder.length() > 0 ? folder + "/" + file : file));
    }

    private MetadataHolder parse(InputStream in) throws IOException {
        try {
            return new MetadataParser().parse(new InputStreamReader(in, "UTF-8"));
        } finally {
            in.close();
        }
    }

    /**
     * The asset folder of the playlist, as Playlist.getFolder works it out from the name.
     */
    private String folder() {
        int slash = name != null ? name.lastIndexOf('/') : -1;
        return slash > 0 ? name.substring(0, slash) : "";
    }

    private static boolean isHttp(String location) {
        return location.startsWith("http://") || location.startsWith("https://");
    }

    /**
     * The last part of a path or URL, the title of a track that has no #EXTINF title.
     */
    private static String fileName(String location) {
        return location.substring(location.lastIndexOf('/') + 1);
    }
}
