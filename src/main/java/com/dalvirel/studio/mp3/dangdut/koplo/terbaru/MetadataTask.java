package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

public final class MetadataTask extends AsyncTask<AssetFileDescriptor, Integer, TrackMetadata> implements BackgroundTask {

    private MetadataListener listener;

    public MetadataTask(MetadataListener metadataListener) {
        listener = metadataListener;
    }

    /**
     * Only the first descriptor is read, and its offset and length limit the retriever to that
     * slice. A null descriptor or any runtime failure yields TrackMetadata.empty(), not null.
     */
    protected final TrackMetadata doInBackground(AssetFileDescriptor... assetfiledescriptors) {
        MediaMetadataRetriever mediametadataretriever = new MediaMetadataRetriever();
        if (assetfiledescriptors[0] != null) {
            try {
                AssetFileDescriptor assetfiledescriptor = assetfiledescriptors[0];
                mediametadataretriever.setDataSource(assetfiledescriptor
                        .getFileDescriptor(), assetfiledescriptor
                        .getStartOffset(), assetfiledescriptor.getLength());
                String title = mediametadataretriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                String s;
                // Artist falls back to the album artist when the artist tag is absent; both may
                // still be null.
                if (mediametadataretriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null) {
                    s = mediametadataretriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                } else {
                    s = mediametadataretriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
                }
                return (new TrackMetadataBuilder()).title(title).artist(s).album(mediametadataretriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM)).year(mediametadataretriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR)).duration(mediametadataretriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)).genre(mediametadataretriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE)).build();
            } catch (IllegalArgumentException illegalargumentexception) {
                // IllegalArgumentException must be caught before RuntimeException, its superclass,
                // or the code will not compile. Both cases end in the empty result below.
                illegalargumentexception.printStackTrace();
            } catch (RuntimeException runtimeexception) {
                runtimeexception.printStackTrace();
            } finally {
                // Runs on every path, including after the successful return, so the retriever is
                // always released.
                try {
                    mediametadataretriever.release();
                } catch (java.io.IOException ioexception) {
                }
            }
        }
        return TrackMetadata.empty();
    }

    protected final void onCancelled() {
        // Dropping the listener means a cancelled task never reports, even if onPostExecute still
        // runs.
        listener = null;
    }

    protected final void onPostExecute(TrackMetadata metadata) {
        if (!isCancelled() && listener != null) {
            listener.onMetadataReady(metadata);
        }
    }
}
