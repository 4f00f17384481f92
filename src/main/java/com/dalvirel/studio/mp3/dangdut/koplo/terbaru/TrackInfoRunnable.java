package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

/**
 * Shows the track-info dialog for a live stream with its SHOUTcast metadata applied.
 */
final class TrackInfoRunnable implements Runnable {

    final Audio137530 player;
    final AudioItem item;
    final ShoutcastMetadata info;

    TrackInfoRunnable(Audio137530 player, AudioItem item, ShoutcastMetadata info) {
        this.player = player;
        this.item = item;
        this.info = info;
    }

    @Override
    public final void run() {
        // The progress dialog is closed before the metadata is applied and the track-info dialog
        // is shown.
        player.removeDialog(Audio137530.GETTING_TRACK_INFO_DIALOG_ID);
        player.setTrackInfo(item, info);
        player.trackInfoScrollY = 0;
        player.showingTrackInfo = true;
        player.showDialog(Audio137530.TRACK_INFO_DIALOG_ID);
    }
}
