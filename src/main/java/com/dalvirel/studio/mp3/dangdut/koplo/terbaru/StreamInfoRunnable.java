package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

final class StreamInfoRunnable implements Runnable {

    final Audio137529 activity;
    final AudioItem item;
    final ShoutcastMetadata metadata;

    StreamInfoRunnable(Audio137529 activity, AudioItem item, ShoutcastMetadata metadata) {
        this.activity = activity;
        this.item = item;
        this.metadata = metadata;
    }

    /**
     * Follows the same order as StreamInfoTask. The progress dialog is removed, and trackInfoShowing
     * is set before the track-info dialog is shown.
     */
    public final void run() {
        activity.removeDialog(Audio137529.DIALOG_COMPUTING_TRACK_INFO);
        Audio137529.setTrackInfo(activity, item, metadata);
        Audio137529.resetTrackInfoScroll(activity);
        activity.trackInfoShowing = true;
        activity.showDialog(Audio137529.DIALOG_TRACK_INFO);
    }
}
