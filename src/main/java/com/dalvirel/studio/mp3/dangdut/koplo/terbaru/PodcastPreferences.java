package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.Context;

/**
 * Playback preferences the screens read as they start.
 */
final class PodcastPreferences {

    private PodcastPreferences() {
    }

    /**
     * Remote tracks are always streamed; there is no other way to play them.
     */
    static StreamType getStreamType(Context context) {
        return StreamType.STREAM;
    }
}
