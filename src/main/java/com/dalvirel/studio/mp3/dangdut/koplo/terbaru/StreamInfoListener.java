package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

final class StreamInfoListener implements ShoutcastMetadataListener {

    final Audio137528 activity;
    final AudioItem item;

    StreamInfoListener(Audio137528 audio, AudioItem item) {
        activity = audio;
        this.item = item;
    }

    public final void onMetadata(ShoutcastMetadata metadata) {
        activity.showTrackInfoDialog(item, metadata);
    }

    /**
     * Only codes -3 and -1 store the URL in lastBadHtml. Other codes are ignored and leave the
     * previous value in place.
     */
    public final void onError(String url, int code) {
        switch (code) {
            default:
                break;

            case -3:
            case -1:
                activity.lastBadHtml = url;
                break;
        }
    }
}
