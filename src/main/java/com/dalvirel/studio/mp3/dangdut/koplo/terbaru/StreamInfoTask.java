package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

final class StreamInfoTask implements Runnable {

    final Audio137528 activity;
    final AudioItem item;
    final ShoutcastMetadata metadata;

    StreamInfoTask(Audio137528 audio, AudioItem item, ShoutcastMetadata metadata) {
        activity = audio;
        this.item = item;
        this.metadata = metadata;
    }

    /**
     * The progress dialog is removed before the track-info dialog is shown. showingTrackInfo is
     * already true when that dialog is shown.
     */
    public final void run() {
        activity.removeDialog(Audio137528.DIALOG_GETTING_TRACK_INFO);
        activity.setTrackInfo(item, metadata);
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(Audio137528.DIALOG_TRACK_INFO);
    }
}
