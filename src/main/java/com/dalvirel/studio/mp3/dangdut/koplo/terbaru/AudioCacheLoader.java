package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.app.IntentService;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads a cache map that AudioCacheSaver wrote to the named file in the app's files folder and
 * broadcasts LOADED with the file name and the map, or ERROR with the file name.
 */
public class AudioCacheLoader extends IntentService {
    private static final String BROADCAST_LOADED = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCacheLoader.broadcast.LOADED";
    private static final String BROADCAST_ERROR = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.AudioCacheLoader.broadcast.ERROR";

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    /**
     * A file that does not exist yet loads as a new empty map. Otherwise the service would never
     * count a file as loaded and so would never save one.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String filename = intent.getStringExtra(AudioCacheService.FILENAME_EXTRA);
        AudioCacheMap map = null;
        if (filename != null && filename.length() > 0) {
            File file = new File(getFilesDir(), filename);
            if (!file.exists()) {
                map = new AudioCacheMap();
            } else {
                try {
                    map = AudioCacheMap.fromJson(new JSONObject(read(file)));
                } catch (IOException e) {
                    // Reported as ERROR below
                } catch (JSONException e) {
                    // Reported as ERROR below
                }
            }
        }

        Intent result = new Intent(map != null ? BROADCAST_LOADED : BROADCAST_ERROR);
        result.addCategory(Intent.CATEGORY_DEFAULT);
        result.putExtra(AudioCacheService.FILENAME_EXTRA, filename);
        if (map != null) {
            result.putExtra(AudioCacheSaver.AUDIO_CACHE_EXTRA, map);
        }
        sendBroadcast(result);
    }

    private static String read(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
