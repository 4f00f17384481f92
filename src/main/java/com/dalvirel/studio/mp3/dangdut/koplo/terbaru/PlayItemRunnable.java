package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

/**
 * Shows the track-info dialog for an item with metadata applied, then scrolls the list to that
 * item.
 */
final class PlayItemRunnable implements Runnable {

    final Audio137530 player;
    final AudioItem item;
    final ShoutcastMetadata info;

    PlayItemRunnable(Audio137530 player, AudioItem item, ShoutcastMetadata info) {
        this.player = player;
        this.item = item;
        this.info = info;
    }

    @Override
    public final void run() {
        // Dialog 3 is closed before the metadata is applied and dialog 2 is shown.
        player.removeDialog(3);
        player.setTrackInfo(item, info);
        player.trackInfoScrollY = 0;
        player.showingTrackInfo = true;
        player.showDialog(2);
        player.isNewHtml(item.getUri());
    }
}
