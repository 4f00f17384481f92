package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

final class MetadataCallback implements MetadataListener {

    final Audio137528 activity;
    final AudioItem item;

    MetadataCallback(Audio137528 audio, AudioItem item) {
        activity = audio;
        this.item = item;
    }

    /**
     * Title and description always come from the item, not the tags. A null result blanks artist,
     * album and year, the shoutcast field is always cleared, and showingTrackInfo is set before the
     * track-info dialog is shown.
     */
    public final void onMetadataReady(TrackMetadata metadata) {
        activity.removeDialog(Audio137528.DIALOG_GETTING_TRACK_INFO);
        activity.trackInfoItem = null;
        activity.trackInfoTitle = item.getTitle();
        if (metadata != null) {
            activity.trackInfoArtist = metadata.getArtist();
            activity.trackInfoAlbum = metadata.getAlbum();
            activity.trackInfoYear = metadata.getYear();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.metadataLoader = null;
        activity.showDialog(Audio137528.DIALOG_TRACK_INFO);
    }
}
