package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.MimeTypeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The cache data: CacheItems keyed by track URI. It is Parcelable so it can travel to
 * AudioCacheSaver and back from AudioCacheLoader, and it turns into JSON for the file they use.
 * The methods are synchronized because the screens' cache tasks call in from a background thread.
 */
public final class AudioCacheMap implements CacheStore, Parcelable {

    /**
     * The map that stands for "no cache". The service replaces it with a fresh map rather than
     * attach a listener to it.
     */
    static final AudioCacheMap EMPTY = new AudioCacheMap();

    private final Map<String, CacheItem> items = new HashMap<String, CacheItem>();
    /**
     * Not parcelled or saved: whoever takes the map sets its own.
     */
    private CacheListener listener;

    public AudioCacheMap() {
    }

    @Override
    public synchronized void setListener(CacheListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized boolean isCached(String fromUri) {
        CacheItem item = items.get(fromUri);
        return item != null && item.cached;
    }

    @Override
    public synchronized boolean isTracked(String fromUri) {
        return items.containsKey(fromUri);
    }

    @Override
    public synchronized CacheStatus getStatus(String fromUri) {
        CacheItem item = items.get(fromUri);
        return item != null ? item.status : CacheStatus.NONE;
    }

    @Override
    public synchronized String getFilePath(String fromUri) {
        CacheItem item = items.get(fromUri);
        return item != null ? item.path : "";
    }

    @Override
    public synchronized String getFileName(String fromUri) {
        String path = getFilePath(fromUri);
        return path.length() > 0 ? new File(path).getName() : "";
    }

    /**
     * The name is a UUID made from the URI's bytes, so each URI always gets the same file, plus
     * the URI's extension when it has one.
     */
    @Override
    public String getTargetPath(String fromUri) {
        String name = UUID.nameUUIDFromBytes(fromUri.getBytes(Charset.forName("UTF-8"))).toString();
        String extension = MimeTypeMap.getFileExtensionFromUrl(fromUri);
        if (extension != null && extension.length() > 0) {
            name = name + "." + extension;
        }
        return new File(getCachePath(), name).getPath();
    }

    /**
     * The "audio" folder in the app's cache folder. It needs the context that NetworkUtil.init
     * stored at app start.
     */
    @Override
    public String getCachePath() {
        return new File(NetworkUtil.getContext().getCacheDir(), "audio").getPath();
    }

    @Override
    public synchronized CacheItem getItem(String fromUri) {
        CacheItem item = items.get(fromUri);
        return item != null ? item : CacheItem.empty();
    }

    /**
     * The listener hears of the change only when the status differs from the old one.
     */
    @Override
    public synchronized void setStatus(String fromUri, CacheStatus status) {
        changeStatus(entry(fromUri), fromUri, status);
    }

    @Override
    public synchronized void setItem(String fromUri, int duration, CacheStatus status) {
        CacheItem item = entry(fromUri);
        item.duration = duration;
        changeStatus(item, fromUri, status);
    }

    @Override
    public synchronized void setPath(String fromUri, String path) {
        entry(fromUri).path = path;
    }

    @Override
    public synchronized void setFlag(String fromUri, boolean success) {
        entry(fromUri).cached = success;
    }

    @Override
    public synchronized void setProgress(String fromUri, int progress) {
        entry(fromUri).progress = progress;
    }

    /**
     * Returns the track's entry, adding a new one first when there is none.
     */
    private CacheItem entry(String fromUri) {
        CacheItem item = items.get(fromUri);
        if (item == null) {
            item = new CacheItem();
            items.put(fromUri, item);
        }
        return item;
    }

    private void changeStatus(CacheItem item, String fromUri, CacheStatus status) {
        if (item.status != status) {
            item.status = status;
            if (listener != null) {
                listener.onStatusChanged(fromUri, status);
            }
        }
    }

    /**
     * The form AudioCacheSaver writes: {"items": [{"uri", "path", "duration", "progress",
     * "cached", "status"}, ...]}, the status by its enum name.
     */
    synchronized JSONObject toJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (Map.Entry<String, CacheItem> e : items.entrySet()) {
            CacheItem item = e.getValue();
            JSONObject o = new JSONObject();
            o.put("uri", e.getKey());
            o.put("path", item.path);
            o.put("duration", item.duration);
            o.put("progress", item.progress);
            o.put("cached", item.cached);
            o.put("status", item.status.name());
            array.put(o);
        }
        JSONObject root = new JSONObject();
        root.put("items", array);
        return root;
    }

    /**
     * Reads back what toJson wrote, into a new map without a listener.
     */
    static AudioCacheMap fromJson(JSONObject root) throws JSONException {
        AudioCacheMap map = new AudioCacheMap();
        JSONArray array = root.getJSONArray("items");
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            CacheItem item = new CacheItem();
            item.path = o.getString("path");
            item.duration = o.getInt("duration");
            item.progress = o.getInt("progress");
            item.cached = o.getBoolean("cached");
            item.status = CacheStatus.valueOf(o.getString("status"));
            map.items.put(o.getString("uri"), item);
        }
        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public synchronized void writeToParcel(Parcel out, int flags) {
        out.writeInt(items.size());
        for (Map.Entry<String, CacheItem> e : items.entrySet()) {
            CacheItem item = e.getValue();
            out.writeString(e.getKey());
            out.writeString(item.path);
            out.writeInt(item.duration);
            out.writeInt(item.progress);
            out.writeInt(item.cached ? 1 : 0);
            out.writeString(item.status.name());
        }
    }

    public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
        @Override
        public AudioCacheMap createFromParcel(Parcel in) {
            AudioCacheMap map = new AudioCacheMap();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                String uri = in.readString();
                CacheItem item = new CacheItem();
                item.path = in.readString();
                item.duration = in.readInt();
                item.progress = in.readInt();
                item.cached = in.readInt() != 0;
                item.status = CacheStatus.valueOf(in.readString());
                map.items.put(uri, item);
            }
            return map;
        }

        @Override
        public AudioCacheMap[] newArray(int size) {
            return new AudioCacheMap[size];
        }
    };
}
