package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

final class MetadataFallbackTask implements Runnable {

    final Audio137528 activity;
    final AudioItem item;

    MetadataFallbackTask(Audio137528 audio, AudioItem audioitem) {
        activity = audio;
        item = audioitem;
    }

    /**
     * Shows the same dialog as a metadata result, but every tag field is blank. Only title and
     * genre are filled, both taken from the item.
     */
    public final void run() {
        activity.removeDialog(3);
        Audio137528.access$5000(activity);
        Audio137528.access$5300(activity);
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoGenre = item.getGenre();
        Audio137528.access$4600(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
