package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.app.IntentService;
import android.content.Intent;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads one file per start intent, one at a time, for AudioCacheService, and reports each
 * download as DOWNLOADING, then DOWNLOADED, CANCELLED or ERROR. Every broadcast carries FROM_URI,
 * TO_PATH and AUTOPLAY as they came in; ERROR adds ERROR_MESSAGE.
 */
public class FileDownloader extends IntentService {
    private static final String ACTION_CANCEL = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.FileDownloader.action.CANCEL";
    private static final String BROADCAST_DOWNLOADING = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.FileDownloader.broadcast.DOWNLOADING";
    private static final String BROADCAST_DOWNLOADED = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.FileDownloader.broadcast.DOWNLOADED";
    private static final String BROADCAST_CANCELLED = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.FileDownloader.broadcast.CANCELLED";
    private static final String BROADCAST_ERROR = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.FileDownloader.broadcast.ERROR";
    private static final String EXTRA_ACCEPT_HEADER = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.ACCEPT_HEADER";
    private static final String EXTRA_UNACCEPTABLE_MIME_TYPES = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.UNACCEPTABLE_MIME_TYPES";
    private static final String EXTRA_OVERWRITE = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.OVERWRITE";
    private static final String EXTRA_ERROR_MESSAGE = "com.dalvirel.studio.mp3.dangdut.koplo.terbaru.extra.ERROR_MESSAGE";

    /**
     * The URI being downloaded, null between downloads. Written on the worker thread and read by
     * onStartCommand on the main thread.
     */
    private volatile String currentUri;
    /**
     * Set by a CANCEL for currentUri; the copy loop checks it between reads.
     */
    private volatile boolean cancelled;
    /**
     * The reason of the last failed download, null otherwise. Used on the worker thread only.
     */
    private String errorMessage;

    public FileDownloader() {
        super("FileDownloader");
    }

    /**
     * A CANCEL is handled here on the main thread, because onHandleIntent would only see it after
     * the running download ended. It stops only the download running for its FROM_URI.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            String fromUri = intent.getStringExtra(AudioCacheService.FROM_URI_EXTRA);
            if (fromUri != null && fromUri.equals(currentUri)) {
                cancelled = true;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The CANCEL intent still arrives here after its download; it has nothing left to do.
        if (intent == null || ACTION_CANCEL.equals(intent.getAction())) {
            return;
        }
        String fromUri = intent.getStringExtra(AudioCacheService.FROM_URI_EXTRA);
        String toPath = intent.getStringExtra(AudioCacheService.DESTINATION_PATH_EXTRA);
        boolean autoplay = intent.getBooleanExtra(AudioCacheService.AUTOPLAY_EXTRA, false);

        if (fromUri == null || fromUri.length() == 0 || toPath == null || toPath.length() == 0) {
            broadcast(BROADCAST_ERROR, fromUri, toPath, autoplay, "No address or destination path");
            return;
        }

        // Without overwrite, a file already at the destination is taken as the download. Only
        // complete files are ever moved there.
        File dest = new File(toPath);
        if (!intent.getBooleanExtra(EXTRA_OVERWRITE, false) && dest.exists()) {
            broadcast(BROADCAST_DOWNLOADED, fromUri, toPath, autoplay, null);
            return;
        }

        cancelled = false;
        currentUri = fromUri;
        try {
            broadcast(BROADCAST_DOWNLOADING, fromUri, toPath, autoplay, null);
            String action = download(fromUri, dest, intent.getStringExtra(EXTRA_ACCEPT_HEADER),
                    intent.getStringArrayListExtra(EXTRA_UNACCEPTABLE_MIME_TYPES));
            broadcast(action, fromUri, toPath, autoplay, errorMessage);
        } finally {
            currentUri = null;
        }
    }

    /**
     * Fetches fromUri into a ".part" file beside dest and renames it to dest once complete; on
     * cancel or failure the partial file is deleted. Returns the broadcast to send: DOWNLOADED,
     * CANCELLED, or ERROR with errorMessage set.
     */
    private String download(String fromUri, File dest, String accept, ArrayList<String> unacceptable) {
        File part = new File(dest.getPath() + ".part");
        errorMessage = null;
        boolean stopped = false;
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(fromUri).openConnection();
            // Without a read timeout a stalled server would hold the queue and the cancel flag
            // would never be checked.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (accept != null) {
                connection.setRequestProperty("Accept", accept);
            }
            int code = connection.getResponseCode();
            String contentType = connection.getContentType();
            if (code < 200 || code >= 300) {
                errorMessage = "HTTP " + code + " " + connection.getResponseMessage();
            } else if (isUnacceptable(contentType, unacceptable)) {
                errorMessage = "Unacceptable content type " + contentType;
            } else {
                in = connection.getInputStream();
                out = new FileOutputStream(part);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (cancelled) {
                        stopped = true;
                        break;
                    }
                    out.write(buffer, 0, n);
                }
                out.close();
                out = null;
                // A cancel arriving after the last read no longer stops the download.
                if (!stopped && !part.renameTo(dest)) {
                    errorMessage = "Could not move the download to " + dest.getPath();
                }
            }
        } catch (IOException e) {
            // A cancel makes a read that fails afterwards count as cancelled.
            stopped = cancelled;
            errorMessage = e.getMessage() != null ? e.getMessage() : e.toString();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (stopped) {
            part.delete();
            errorMessage = null;
            return BROADCAST_CANCELLED;
        }
        if (errorMessage != null) {
            part.delete();
            return BROADCAST_ERROR;
        }
        return BROADCAST_DOWNLOADED;
    }

    /**
     * Compares the media type, the part before any ';', case-insensitively with the list.
     */
    private static boolean isUnacceptable(String contentType, ArrayList<String> unacceptable) {
        if (contentType == null || unacceptable == null) {
            return false;
        }
        int semicolon = contentType.indexOf(';');
        String mediaType = (semicolon >= 0 ? contentType.substring(0, semicolon) : contentType).trim();
        for (String type : unacceptable) {
            if (mediaType.equalsIgnoreCase(type)) {
                return true;
            }
        }
        return false;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // Nothing more to do with a stream that is being dropped
            }
        }
    }

    private void broadcast(String action, String fromUri, String toPath, boolean autoplay, String message) {
        Intent intent = new Intent(action);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(AudioCacheService.FROM_URI_EXTRA, fromUri);
        intent.putExtra(AudioCacheService.DESTINATION_PATH_EXTRA, toPath);
        intent.putExtra(AudioCacheService.AUTOPLAY_EXTRA, autoplay);
        if (message != null) {
            intent.putExtra(EXTRA_ERROR_MESSAGE, message);
        }
        sendBroadcast(intent);
    }
}
