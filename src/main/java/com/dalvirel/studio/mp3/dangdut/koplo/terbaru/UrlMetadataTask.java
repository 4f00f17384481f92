package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads a track's tags from its URL in the background, as MetadataTask does for an asset, and
 * hands them to the listener on the main thread.
 */
final class UrlMetadataTask extends AsyncTask<String, Integer, TrackMetadata> implements BackgroundTask {

    private MetadataListener listener;

    UrlMetadataTask(MetadataListener metadataListener) {
        listener = metadataListener;
    }

    /**
     * Only the first URL is read. A null URL or any runtime failure yields TrackMetadata.empty(),
     * not null.
     */
    @Override
    protected final TrackMetadata doInBackground(String... urls) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (urls[0] != null) {
                retriever.setDataSource(urls[0], new HashMap<String, String>());
                String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                // Artist falls back to the album artist when the artist tag is absent.
                String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                if (artist == null) {
                    artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
                }
                return (new TrackMetadataBuilder()).title(title).artist(artist)
                        .album(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
                        .year(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
                        .duration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                        .genre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE)).build();
            }
        } catch (RuntimeException e) {
            // IllegalArgumentException (a URL the retriever cannot open) is one of these; every
            // case ends in the empty result below.
            e.printStackTrace();
        } finally {
            // Runs on every path, so the retriever is always freed. On newer platforms release()
            // declares an IOException, which changes nothing here.
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return TrackMetadata.empty();
    }

    @Override
    protected final void onCancelled() {
        // Dropping the listener means a cancelled task never reports.
        listener = null;
    }

    @Override
    protected final void onPostExecute(TrackMetadata metadata) {
        if (!isCancelled() && listener != null) {
            listener.onMetadataReady(metadata);
        }
    }
}
