package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

/**
 * Fills the track-info fields from ID3 tags and opens the track-info dialog.
 */
final class PlaybackInfoCallback implements MetadataListener {

    final Audio137529 player;
    final AudioItem item;

    PlaybackInfoCallback(Audio137529 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void onMetadataReady(TrackMetadata id3info) {
        // The progress dialog and any pending item are cleared before the track-info dialog opens.
        player.removeDialog(Audio137529.DIALOG_COMPUTING_TRACK_INFO);
        Audio137529.clearPendingItem(player);
        player.trackInfoTitle = item.getTitle();
        // Null tag info leaves artist, album and year as empty strings rather than null.
        if (id3info != null) {
            player.trackInfoArtist = id3info.getArtist();
            player.trackInfoAlbum = id3info.getAlbum();
            player.trackInfoYear = id3info.getYear();
        } else {
            player.trackInfoArtist = "";
            player.trackInfoAlbum = "";
            player.trackInfoYear = "";
        }
        // The shoutcast field is always cleared, so a previous stream's value is not shown.
        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.getDescription();
        Audio137529.resetTrackInfoScroll(player);
        player.trackInfoShowing = true;
        Audio137529.clearPendingTask(player);
        player.showDialog(Audio137529.DIALOG_TRACK_INFO);
    }
}
