/*
 * Receives stream metadata for one AudioItem on behalf of an Audio137529 player. It forwards
 * results to the player's deliverTrackInfo and records the path for certain errors.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

final class AudioItemCallback implements ShoutcastMetadataListener {

    final Audio137529 player;
    final AudioItem item;

    AudioItemCallback(Audio137529 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void onMetadata(ShoutcastMetadata metadata) {
        Audio137529.deliverTrackInfo(player, item, metadata);
    }

    @Override
    public final void onError(String path, int error) {
        switch (error) {
            // For error codes -3 and -1 the path is stored in the player's lastHtml; any other
            // code is ignored.
            case -3:
            case -1:
                player.lastHtml = path;
                break;
        }
    }
}
