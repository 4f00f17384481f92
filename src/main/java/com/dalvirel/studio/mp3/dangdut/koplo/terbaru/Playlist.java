package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * An ordered list of tracks with a current index (-1 for none), its repeat and shuffle modes and the
 * state of the player that plays it. The play order is the list order, or in SHUFFLE mode the
 * shuffled order that shuffle() makes. The id is the name the screen builds it under, so a list
 * rebuilt by the same screen is the same playlist.
 */
final class Playlist {

    private final String id;
    private final String name;
    private final String description;
    private final List<AudioItem> tracks;
    private final PlaylistSource source;
    private final String activityClassName;
    private final String settings;
    private int[] order;
    private int currentIndex;
    private RepeatMode repeatMode;
    private PlaylistMode playlistMode;
    private PlayerState playerState = PlayerState.Stopped;

    Playlist(String id, String name, String description, List<AudioItem> tracks, PlaylistSource source,
             String activityClassName, String settings, int currentIndex, RepeatMode repeatMode,
             PlaylistMode playlistMode) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.tracks = new ArrayList<AudioItem>(tracks);
        this.source = source;
        this.activityClassName = activityClassName;
        this.settings = settings;
        this.currentIndex = isValidIndex(currentIndex) ? currentIndex : -1;
        this.repeatMode = repeatMode;
        this.playlistMode = playlistMode;
        order = new int[this.tracks.size()];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
    }

    /**
     * True when the types array names a playlist file, which the manager then expands.
     */
    static boolean isExpandable(Context context, int typesResId, int filesResId) {
        String[] types = context.getResources().getStringArray(typesResId);
        String[] files = context.getResources().getStringArray(filesResId);
        for (int i = 0; i < types.length && i < files.length; i++) {
            if (TrackType.fromName(types[i]) == TrackType.PLAYLIST && files[i].length() > 0) {
                return true;
            }
        }
        return false;
    }

    String getId() {
        return id;
    }

    String getName() {
        return name;
    }

    String getDescription() {
        return description;
    }

    List<AudioItem> getTracks() {
        return Collections.unmodifiableList(tracks);
    }

    PlaylistSource getSource() {
        return source;
    }

    String getActivityClassName() {
        return activityClassName;
    }

    String getSettings() {
        return settings;
    }

    /**
     * The asset folder of the playlist: its name up to the last slash, so
     * "Audio137529/playlist_1" has the folder "Audio137529".
     */
    String getFolder() {
        int slash = name != null ? name.lastIndexOf('/') : -1;
        return slash > 0 ? name.substring(0, slash) : "";
    }

    int size() {
        return tracks.size();
    }

    AudioItem getItem(int index) {
        return isValidIndex(index) ? tracks.get(index) : null;
    }

    String getUri(int index) {
        return isValidIndex(index) ? tracks.get(index).getUri() : null;
    }

    boolean isValidIndex(int index) {
        return index >= 0 && index < tracks.size();
    }

    int getCurrentIndex() {
        return currentIndex;
    }

    void setCurrentIndex(int index) {
        currentIndex = isValidIndex(index) ? index : -1;
    }

    boolean isCurrentIndex(int index) {
        return index != -1 && index == currentIndex;
    }

    AudioItem getCurrentItem() {
        return getItem(currentIndex);
    }

    int indexOf(AudioItem item) {
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).isSameAs(item)) {
                return i;
            }
        }
        return -1;
    }

    int indexOfUri(String uri) {
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).getUri().equals(uri)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Steps to the next track in play order. At the end, a manual step and ALL_TRACKS wrap to the
     * start, while a track that ended with repeat OFF has no next track. ONE_TRACK keeps a track
     * that ended. Returns false when there is no next track.
     */
    boolean moveToNext(TrackAdvance advance) {
        if (tracks.isEmpty()) {
            return false;
        }
        if (advance == TrackAdvance.AUTOMATIC && repeatMode == RepeatMode.ONE_TRACK && currentIndex != -1) {
            return true;
        }
        int position = positionOf(currentIndex) + 1;
        if (position >= tracks.size()) {
            if (advance == TrackAdvance.AUTOMATIC && repeatMode == RepeatMode.OFF) {
                return false;
            }
            position = 0;
        }
        currentIndex = indexAt(position);
        return true;
    }

    /**
     * Steps to the previous track in play order, wrapping from the first to the last.
     */
    void moveToPrevious() {
        if (!tracks.isEmpty()) {
            int position = currentIndex == -1 ? 0 : positionOf(currentIndex);
            currentIndex = indexAt(position > 0 ? position - 1 : tracks.size() - 1);
        }
    }

    /**
     * Makes a new shuffled order that starts with the current track.
     */
    void shuffle() {
        List<Integer> indexes = new ArrayList<Integer>();
        for (int i = 0; i < tracks.size(); i++) {
            if (i != currentIndex) {
                indexes.add(i);
            }
        }
        Collections.shuffle(indexes, new Random());
        if (currentIndex != -1) {
            indexes.add(0, currentIndex);
        }
        for (int i = 0; i < order.length; i++) {
            order[i] = indexes.get(i);
        }
    }

    boolean hasSameOrder(Playlist other) {
        return other != null && Arrays.equals(order, other.order);
    }

    private int positionOf(int index) {
        if (playlistMode != PlaylistMode.SHUFFLE) {
            return index;
        }
        for (int i = 0; i < order.length; i++) {
            if (order[i] == index) {
                return i;
            }
        }
        return -1;
    }

    private int indexAt(int position) {
        return playlistMode == PlaylistMode.SHUFFLE ? order[position] : position;
    }

    RepeatMode getRepeatMode() {
        return repeatMode;
    }

    void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    PlaylistMode getPlaylistMode() {
        return playlistMode;
    }

    void setPlaylistMode(PlaylistMode playlistMode) {
        this.playlistMode = playlistMode;
    }

    PlayerState getPlayerState() {
        return playerState;
    }

    void setPlayerState(PlayerState playerState) {
        this.playerState = playerState;
    }

    /**
     * The same playlist, whatever its contents: the same id.
     */
    boolean isSame(Playlist other) {
        return other != null && id.equals(other.id);
    }

    /**
     * Built from the same source under the same name, as a screen and its manager build it.
     */
    boolean hasSameSource(Playlist other) {
        return other != null && source == other.source && name.equals(other.name);
    }

    /**
     * Equal playlists are the same playlist with the same tracks in the same list order.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Playlist)) {
            return false;
        }
        Playlist other = (Playlist) o;
        if (!isSame(other) || other.tracks.size() != tracks.size()) {
            return false;
        }
        for (int i = 0; i < tracks.size(); i++) {
            if (!tracks.get(i).isSameAs(other.tracks.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
