package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Makes a track the default ringtone, notification sound or alarm sound. The screens start it from
 * their context menus with the item, its playlist folder and the RingtoneManager type, after they
 * have refused live streams, missing storage and ringtones without telephony. The track is copied
 * into the shared folder for its type, added to the MediaStore and set as the default; the outcome
 * is broadcast as RINGTONE_SET or ERROR.
 */
public class SetRingtoneService extends IntentService {
    static final String AUDIO_ITEM = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.SetRingtoneService.AUDIO_ITEM";
    static final String AUDIO_FOLDER = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.SetRingtoneService.AUDIO_FOLDER";
    static final String RINGTONE_TYPE = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.SetRingtoneService.RINGTONE_TYPE";
    static final String RINGTONE_SET = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.SetRingtoneService.RINGTONE_SET";
    static final String ERROR = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.SetRingtoneService.ERROR";
    private static final String ERROR_MESSAGE = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.ERROR_MESSAGE";

    public SetRingtoneService() {
        // The name is given to the worker thread on which onHandleIntent runs.
        super("SetRingtoneService");
    }

    /**
     * Runs on the worker thread. A failed copy, a refused MediaStore insert or a missing permission
     * ends in an ERROR broadcast.
     */
    @Override
    protected void onHandleIntent(final Intent intent) {
        final AudioItem item = intent.getParcelableExtra(AUDIO_ITEM);
        final String folder = intent.getStringExtra(AUDIO_FOLDER);
        final int type = intent.getIntExtra(RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        try {
            final File file = copyTrack(item, folder, type);
            final Uri uri = addToMediaStore(file, item.getTitle(), type);
            if (uri == null) {
                broadcastError(type, "The media store did not add " + file.getPath());
                return;
            }
            RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
            final Intent result = new Intent(RINGTONE_SET);
            result.addCategory(Intent.CATEGORY_DEFAULT);
            result.putExtra(RINGTONE_TYPE, type);
            sendBroadcast(result);
        } catch (IOException | SecurityException e) {
            broadcastError(type, e.getMessage());
        }
    }

    /**
     * Copies the track into the shared folder for the type, under the last segment of its URI. An
     * asset is read from the playlist folder (the URI alone when the folder is empty); any other
     * track is fetched from its address.
     */
    private File copyTrack(final AudioItem item, final String folder, final int type) throws IOException {
        final File directory = Environment.getExternalStoragePublicDirectory(directoryFor(type));
        directory.mkdirs();
        final File file = new File(directory, Uri.parse(item.getUri()).getLastPathSegment());
        HttpURLConnection connection = null;
        try {
            final InputStream in;
            if (item.isAsset()) {
                final boolean hasFolder = folder != null && !"".equals(folder);
                in = getAssets().open(hasFolder ? folder + "/" + item.getUri() : item.getUri());
            } else {
                connection = (HttpURLConnection) new URL(item.getUri()).openConnection();
                in = connection.getInputStream();
            }
            try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
                final byte[] buffer = new byte[8192];
                int count;
                while ((count = input.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return file;
    }

    /**
     * Adds the file to the MediaStore flagged for the type only, and returns its content URI, or
     * null when the insert is refused. A row left by an earlier copy to the same path is deleted
     * first.
     */
    private Uri addToMediaStore(final File file, final String title, final int type) {
        final String path = file.getAbsolutePath();
        final Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(path);
        final ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
        final ContentResolver resolver = getContentResolver();
        resolver.delete(contentUri, MediaStore.MediaColumns.DATA + "=?", new String[] { path });
        return resolver.insert(contentUri, values);
    }

    /**
     * The shared storage folder for a RingtoneManager type.
     */
    private static String directoryFor(final int type) {
        switch (type) {
            case RingtoneManager.TYPE_NOTIFICATION:
                return Environment.DIRECTORY_NOTIFICATIONS;
            case RingtoneManager.TYPE_ALARM:
                return Environment.DIRECTORY_ALARMS;
            default:
                return Environment.DIRECTORY_RINGTONES;
        }
    }

    private void broadcastError(final int type, final String message) {
        final Intent intent = new Intent(ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(RINGTONE_TYPE, type);
        intent.putExtra(ERROR_MESSAGE, message);
        sendBroadcast(intent);
    }
}
