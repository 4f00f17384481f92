package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

final class PlaybackListener implements ShoutcastMetadataListener {

    final Audio137528 activity;
    final AudioItem item;

    PlaybackListener(Audio137528 audio, AudioItem audioitem) {
        activity = audio;
        item = audioitem;
    }

    public final void onMetadata(ShoutcastMetadata shoutcastmetadata) {
        activity.showTrackInfoDialog(item, shoutcastmetadata);
    }

    /**
     * Only codes -3 and -1 store the text in lastBadHtml. Other codes are ignored and leave the
     * previous value in place.
     */
    public final void onError(String s, int i) {
        switch (i) {
            default:
                break;

            case -3:
            case -1:
                activity.lastBadHtml = s;
                break;
        }
    }
}
