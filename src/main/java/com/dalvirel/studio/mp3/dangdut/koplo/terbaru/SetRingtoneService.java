package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
     * Runs on the worker thread. A track that can't be read, a refused MediaStore insert or a
     * missing permission ends in an ERROR broadcast.
     */
    @Override
    protected void onHandleIntent(final Intent intent) {
        final AudioItem item = intent.getParcelableExtra(AUDIO_ITEM);
        final String folder = intent.getStringExtra(AUDIO_FOLDER);
        final int type = intent.getIntExtra(RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        try (InputStream in = openTrack(item, folder)) {
            final Uri uri = addToMediaStore(Uri.parse(item.getUri()).getLastPathSegment(), item.getTitle(), type);
            if (uri == null) {
                broadcastError(type, "The media store did not add " + item.getUri());
                return;
            }
            try (OutputStream out = getContentResolver().openOutputStream(uri)) {
                final byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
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
     * An asset is read from the playlist folder (the URI alone when the folder is empty); any
     * other track is fetched from its address.
     */
    private InputStream openTrack(final AudioItem item, final String folder) throws IOException {
        if (item.isAsset()) {
            final boolean hasFolder = folder != null && !"".equals(folder);
            return getAssets().open(hasFolder ? folder + "/" + item.getUri() : item.getUri());
        }
        return new URL(item.getUri()).openConnection().getInputStream();
    }

    /**
     * Adds a row for the file name in the shared folder for the type, flagged for that type only,
     * and returns its content URI, into which the track is then written; null when the insert is
     * refused. From Android 10 the media store places the file itself, from its folder and name
     * (adding a number when the name is taken); before that the row names the file's path.
     */
    private Uri addToMediaStore(final String name, final String title, final int type) {
        final ContentValues values = new ContentValues();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, directoryFor(type));
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        } else {
            final File directory = Environment.getExternalStoragePublicDirectory(directoryFor(type));
            directory.mkdirs();
            values.put(MediaStore.MediaColumns.DATA, new File(directory, name).getAbsolutePath());
        }
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
        return getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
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
