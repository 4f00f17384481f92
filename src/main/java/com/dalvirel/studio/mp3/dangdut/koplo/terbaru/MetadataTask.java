/*
 * Reads tags from an asset file descriptor on a background thread with MediaMetadataRetriever and
 * builds a TrackMetadata from them. The result reaches the listener on the main thread unless the
 * task was cancelled. Every failure yields empty metadata instead of an exception.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

public final class MetadataTask extends AsyncTask<AssetFileDescriptor, Integer, TrackMetadata> implements BackgroundTask {

    private MetadataListener listener;

    public MetadataTask(MetadataListener metadataListener) {
        listener = metadataListener;
    }

    protected final TrackMetadata doInBackground(AssetFileDescriptor... descriptors) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Only the first descriptor is read; a null one yields empty metadata.
        if (descriptors[0] != null) {
            try {
                AssetFileDescriptor descriptor = descriptors[0];
                // Offset and length limit reading to the descriptor's slice of the underlying
                // file.
                retriever.setDataSource(descriptor
                        .getFileDescriptor(), descriptor
                        .getStartOffset(), descriptor.getLength());
                String title = retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                String artist;
                // Artist falls back to album artist when no artist tag exists; both may be null.
                if (retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null) {
                    artist = retriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                } else {
                    artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
                }
                // Any tag the file lacks is passed on as null.
                return (new TrackMetadataBuilder()).title(title).artist(artist).album(retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM)).year(retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR)).duration(retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)).genre(retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE)).build();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Runs on every path, including after the return value is built.
                    retriever.release();
                } catch (java.io.IOException e) {
                }
            }
        }
        return TrackMetadata.empty();
    }

    protected final void onCancelled() {
        // Dropping the listener ensures a cancelled task delivers nothing.
        listener = null;
    }

    protected final void onPostExecute(TrackMetadata metadata) {
        if (!isCancelled() && listener != null) {
            listener.onMetadataReady(metadata);
        }
    }
}
