package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A playlist saved as a JSON file in the app's files folder, with the time it was saved so the
 * manager can tell a stale copy. The manager cancels a running load from the main thread by
 * setting state, so the worker only moves the state on while it is not cancelled.
 */
final class PlaylistStorage {

    /**
     * When the loaded playlist was saved, in milliseconds since the epoch.
     */
    long timestamp;

    volatile JobState state = JobState.PENDING;

    private Playlist playlist;

    PlaylistStorage() {
    }

    /**
     * Storage for saving the given playlist.
     */
    PlaylistStorage(Playlist playlist) {
        this.playlist = playlist;
    }

    /**
     * Reads the named file. Throws FileNotFoundException when there is no such file, and
     * IOException when it can't be read or is not a saved playlist; the state is then FAILED.
     */
    void load(Context context, String name) throws IOException {
        state = JobState.RUNNING;
        try {
            String text;
            FileInputStream in = context.openFileInput(name);
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);
                }
                text = bytes.toString("UTF-8");
            } finally {
                in.close();
            }
            if (state == JobState.CANCELLED) {
                return;
            }
            JSONObject json = new JSONObject(text);
            long savedAt = json.getLong("timestamp");
            Playlist loaded = fromJson(json.getJSONObject("playlist"));
            if (state != JobState.CANCELLED) {
                timestamp = savedAt;
                playlist = loaded;
                state = JobState.DONE;
            }
        } catch (JSONException e) {
            state = JobState.FAILED;
            throw new IOException("Not a saved playlist: " + name, e);
        } catch (IOException e) {
            state = JobState.FAILED;
            throw e;
        }
    }

    /**
     * Writes the playlist to the named file, stamped with the current time.
     */
    void save(Context context, String name) throws IOException {
        state = JobState.RUNNING;
        try {
            JSONObject json = new JSONObject();
            json.put("timestamp", System.currentTimeMillis());
            json.put("playlist", toJson(playlist));
            FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
            try {
                out.write(json.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            if (state != JobState.CANCELLED) {
                state = JobState.DONE;
            }
        } catch (JSONException e) {
            state = JobState.FAILED;
            throw new IOException("Can't write playlist: " + name, e);
        } catch (IOException e) {
            state = JobState.FAILED;
            throw e;
        }
    }

    /**
     * The playlist that load read, or null before a load finishes. It needs nothing from the
     * context.
     */
    Playlist getPlaylist(Context context) {
        return playlist;
    }

    boolean isCancelled() {
        return state == JobState.CANCELLED;
    }

    boolean isFailed() {
        return state == JobState.FAILED;
    }

    boolean isPending() {
        return state == JobState.PENDING;
    }

    boolean isRunning() {
        return state == JobState.RUNNING;
    }

    /**
     * A playlist as JSON. A null activity class name is left out.
     */
    private static JSONObject toJson(Playlist p) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", p.getId());
        json.put("name", p.getName());
        json.put("description", p.getDescription());
        json.put("source", p.getSource().name());
        json.put("activityClassName", p.getActivityClassName());
        json.put("settings", p.getSettings());
        json.put("currentIndex", p.getCurrentIndex());
        json.put("repeatMode", p.getRepeatMode().name());
        json.put("playlistMode", p.getPlaylistMode().name());
        JSONArray tracks = new JSONArray();
        for (AudioItem item : p.getTracks()) {
            JSONObject track = new JSONObject();
            track.put("uri", item.getUri());
            track.put("title", item.getTitle());
            track.put("description", item.getDescription());
            track.put("type", item.getType().name());
            track.put("artist", item.getArtist());
            track.put("album", item.getAlbum());
            track.put("year", item.getYear());
            track.put("track", item.getTrack());
            tracks.put(track);
        }
        json.put("tracks", tracks);
        return json;
    }

    private static Playlist fromJson(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("tracks");
        List<AudioItem> tracks = new ArrayList<AudioItem>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject track = array.getJSONObject(i);
            tracks.add(new AudioItem(track.getString("uri"), track.getString("title"),
                    track.getString("description"), TrackType.valueOf(track.getString("type")),
                    track.getString("artist"), track.getString("album"), track.getString("year"),
                    track.getString("track")));
        }
        return new Playlist(json.getString("id"), json.getString("name"), json.getString("description"),
                tracks, PlaylistSource.valueOf(json.getString("source")),
                json.optString("activityClassName", null), json.getString("settings"),
                json.getInt("currentIndex"), RepeatMode.valueOf(json.getString("repeatMode")),
                PlaylistMode.valueOf(json.getString("playlistMode")));
    }
}
