package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

final class MetadataFallbackTask implements Runnable {

    final Audio137528 activity;
    final AudioItem item;

    MetadataFallbackTask(Audio137528 audio, AudioItem item) {
        activity = audio;
        this.item = item;
    }

    /**
     * Shows the same dialog as a metadata result, but every tag field is blank. Only title and
     * description are filled, both taken from the item.
     */
    public final void run() {
        activity.removeDialog(Audio137528.DIALOG_GETTING_TRACK_INFO);
        activity.trackInfoItem = null;
        activity.metadataLoader = null;
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(Audio137528.DIALOG_TRACK_INFO);
    }
}
