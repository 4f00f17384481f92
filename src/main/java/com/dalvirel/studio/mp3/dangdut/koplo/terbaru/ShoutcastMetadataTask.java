package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Fetches a live stream's SHOUTcast status page (the stream URL plus "/7.html") in the background
 * and hands the status to the listener on the main thread. A page that cannot be fetched (-1) or
 * read (-3) is reported through onError first, and then empty status is delivered so the track-info
 * dialog still opens.
 */
final class ShoutcastMetadataTask extends AsyncTask<String, Void, ShoutcastMetadata> implements BackgroundTask {

    private ShoutcastMetadataListener listener;
    /** the stream URL as given to execute, which the listener remembers on an error */
    private String url;
    /** 0, or the error code that onPostExecute reports */
    private int error;

    ShoutcastMetadataTask(ShoutcastMetadataListener shoutcastMetadataListener) {
        listener = shoutcastMetadataListener;
    }

    /**
     * Only the first URL is read. The page body is
     * "current,status,peak,max,unique,bitrate,song title"; the title may itself hold commas.
     */
    @Override
    protected final ShoutcastMetadata doInBackground(String... urls) {
        url = urls[0];
        String base = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        String page;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(base + "/7.html").openConnection();
            // SHOUTcast servers answer 7.html only to browsers; other clients get the stream.
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                error = -1;
                return ShoutcastMetadata.empty();
            }
            page = read(connection.getInputStream(), charset(connection.getContentType()));
        } catch (IOException e) {
            e.printStackTrace();
            error = -1;
            return ShoutcastMetadata.empty();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // The text inside the body, with any tags removed.
        String lower = page.toLowerCase(Locale.US);
        int start = lower.indexOf("<body");
        if (start >= 0) {
            start = lower.indexOf('>', start) + 1;
            int end = lower.indexOf("</body", start);
            page = page.substring(start, end >= 0 ? end : page.length());
        }
        String[] fields = page.replaceAll("<[^>]*>", "").trim().split(",", 7);
        if (fields.length < 7) {
            error = -3;
            return ShoutcastMetadata.empty();
        }
        try {
            return new ShoutcastMetadata(Integer.parseInt(fields[0].trim()), Integer.parseInt(fields[1].trim()),
                    Integer.parseInt(fields[2].trim()), Integer.parseInt(fields[3].trim()),
                    Integer.parseInt(fields[4].trim()), Integer.parseInt(fields[5].trim()), fields[6]);
        } catch (NumberFormatException e) {
            error = -3;
            return ShoutcastMetadata.empty();
        }
    }

    /** The charset named in a Content-Type header, or ISO-8859-1, HTTP's default. */
    private static String charset(String contentType) {
        if (contentType != null) {
            int i = contentType.toLowerCase(Locale.US).indexOf("charset=");
            if (i >= 0) {
                return contentType.substring(i + 8).replace("\"", "").trim();
            }
        }
        return "ISO-8859-1";
    }

    private static String read(InputStream in, String charset) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(charset);
        } finally {
            in.close();
        }
    }

    @Override
    protected final void onCancelled() {
        // Dropping the listener means a cancelled task never reports.
        listener = null;
    }

    @Override
    protected final void onPostExecute(ShoutcastMetadata metadata) {
        if (!isCancelled() && listener != null) {
            if (error != 0) {
                listener.onError(url, error);
            }
            listener.onMetadata(metadata);
        }
    }
}
