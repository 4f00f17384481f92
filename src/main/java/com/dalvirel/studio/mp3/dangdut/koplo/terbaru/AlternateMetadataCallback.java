package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

/**
 * Fills the track-info fields from a track's tags and opens the track-info dialog.
 */
final class AlternateMetadataCallback implements MetadataListener {

    final Audio137530 player;
    final AudioItem item;

    AlternateMetadataCallback(Audio137530 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void onMetadataReady(TrackMetadata metadata) {
        // The progress dialog is closed and the pending item cleared before the track-info dialog
        // opens.
        player.removeDialog(Audio137530.GETTING_TRACK_INFO_DIALOG_ID);
        player.pendingTrackInfoItem = null;
        player.trackInfoTitle = item.getTitle();
        // Null tag info leaves artist, album and year as empty strings rather than null.
        if (metadata != null) {
            player.trackInfoArtist = metadata.getArtist();
            player.trackInfoAlbum = metadata.getAlbum();
            player.trackInfoYear = metadata.getYear();
        } else {
            player.trackInfoArtist = "";
            player.trackInfoAlbum = "";
            player.trackInfoYear = "";
        }
        // The shoutcast field is always cleared, so a previous stream's value is not shown.
        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.getDescription();
        player.trackInfoScrollY = 0;
        player.showingTrackInfo = true;
        player.trackInfoLoadTask = null;
        player.showDialog(Audio137530.TRACK_INFO_DIALOG_ID);
    }
}
