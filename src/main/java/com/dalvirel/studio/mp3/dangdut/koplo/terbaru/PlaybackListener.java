package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

final class PlaybackListener implements ShoutcastListener {

    final Audio137528 activity;
    final AudioItem item;

    PlaybackListener(Audio137528 audio, AudioItem audioitem) {
        activity = audio;
        item = audioitem;
    }

    public final void onItemReady(ShoutcastMetadata shoutcastmetadata) {
        Audio137528.access$3700(activity, item, shoutcastmetadata);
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
