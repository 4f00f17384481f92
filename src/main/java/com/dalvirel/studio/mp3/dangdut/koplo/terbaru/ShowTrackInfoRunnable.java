/*
 * Opens the track-info dialog for an item without fetched metadata. It closes the progress dialog,
 * clears the pending item and task, and fills the fields from the item alone.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

final class ShowTrackInfoRunnable implements Runnable {

    final Audio137529 player;
    final AudioItem item;

    ShowTrackInfoRunnable(Audio137529 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void run() {
        player.removeDialog(Audio137529.DIALOG_COMPUTING_TRACK_INFO);
        Audio137529.clearPendingItem(player);
        Audio137529.clearPendingTask(player);
        player.trackInfoTitle = item.getTitle();
        // Artist, album, year and stream fields are blanked so nothing from a previously shown
        // track carries over.
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.getDescription();
        Audio137529.resetTrackInfoScroll(player);
        player.trackInfoShowing = true;
        player.showDialog(Audio137529.DIALOG_TRACK_INFO);
    }
}
