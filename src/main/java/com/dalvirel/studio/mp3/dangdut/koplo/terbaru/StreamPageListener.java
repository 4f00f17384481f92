package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

/**
 * Forwards a live stream's SHOUTcast status for one item to the player, and remembers a status
 * page that could not be fetched or read.
 */
final class StreamPageListener implements ShoutcastMetadataListener {

    final Audio137530 player;
    final AudioItem item;

    StreamPageListener(Audio137530 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void onMetadata(ShoutcastMetadata metadata) {
        player.postTrackInfo(item, metadata);
    }

    @Override
    public final void onError(String path, int error) {
        // Only codes -3 and -1 store the failing path in lastHtml, so the same stream is not
        // fetched again. Every other code is ignored.
        switch (error) {
            case -3:
            case -1:
                player.lastHtml = path;
                break;
            default:
                break;
        }
    }
}
