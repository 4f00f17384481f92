package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

final class PlayItemTask implements Runnable {

    final Audio137528 activity;
    final AudioItem item;
    final ShoutcastMetadata metadata;

    PlayItemTask(Audio137528 audio, AudioItem audioitem, ShoutcastMetadata shoutcastmetadata) {
        activity = audio;
        item = audioitem;
        metadata = shoutcastmetadata;
    }

    /**
     * Dialog 3 is removed before dialog 2 is shown. showingTrackInfo is already true when
     * showDialog(2) runs, and the item's URL goes to access$4100 last.
     */
    public final void run() {
        activity.removeDialog(3);
        activity.setTrackInfo(item, metadata);
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(2);
        activity.hasNewBadHtml(item.getUri());
    }
}
