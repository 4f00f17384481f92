package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

/**
 * Shows track info without tag data, when the item's file could not be opened. Only title and
 * description are filled, and the other fields are emptied so nothing from a previous track
 * remains.
 */
final class TrackInfoErrorRunnable implements Runnable {

    final Audio137530 player;
    final AudioItem item;

    TrackInfoErrorRunnable(Audio137530 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void run() {
        player.removeDialog(Audio137530.GETTING_TRACK_INFO_DIALOG_ID);
        player.pendingTrackInfoItem = null;
        player.trackInfoLoadTask = null;
        player.trackInfoTitle = item.getTitle();
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.getDescription();
        player.trackInfoScrollY = 0;
        player.showingTrackInfo = true;
        player.showDialog(Audio137530.TRACK_INFO_DIALOG_ID);
    }
}
