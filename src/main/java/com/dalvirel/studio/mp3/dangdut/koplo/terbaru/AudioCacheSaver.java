package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.app.IntentService;
import android.content.Intent;

import org.json.JSONException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the cache map it is given to the named file in the app's files folder, as the JSON of
 * AudioCacheMap.toJson, and broadcasts SAVED or ERROR with the file name.
 */
public class AudioCacheSaver extends IntentService {
    /**
     * The key of the map, both in the save request and in AudioCacheLoader's LOADED broadcast.
     */
    static final String AUDIO_CACHE_EXTRA = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.AUDIO_CACHE";
    private static final String BROADCAST_SAVED = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCacheSaver.broadcast.SAVED";
    private static final String BROADCAST_ERROR = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCacheSaver.broadcast.ERROR";

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String filename = intent.getStringExtra(AudioCacheService.FILENAME_EXTRA);
        AudioCacheMap map = intent.getParcelableExtra(AUDIO_CACHE_EXTRA);
        boolean saved = false;
        if (filename != null && filename.length() > 0 && map != null) {
            try {
                save(filename, map.toJson().toString());
                saved = true;
            } catch (IOException e) {
                // Reported as ERROR below
            } catch (JSONException e) {
                // Reported as ERROR below
            }
        }

        Intent result = new Intent(saved ? BROADCAST_SAVED : BROADCAST_ERROR);
        result.addCategory(Intent.CATEGORY_DEFAULT);
        result.putExtra(AudioCacheService.FILENAME_EXTRA, filename);
        sendBroadcast(result);
    }

    /**
     * Writes a temporary file first and renames it over the old one, so a save cut short leaves
     * the last complete file in place.
     */
    private void save(String filename, String json) throws IOException {
        File file = new File(getFilesDir(), filename);
        File temp = new File(getFilesDir(), filename + ".tmp");
        FileOutputStream out = new FileOutputStream(temp);
        try {
            out.write(json.getBytes("UTF-8"));
        } finally {
            out.close();
        }
        if (!temp.renameTo(file)) {
            throw new IOException("Could not rename " + temp.getPath());
        }
    }
}
