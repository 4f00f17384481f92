package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.DialogInterface;

/**
 * Any button on the track-info dialog clears showingTrackInfo; the button index is ignored.
 */
final class TrackInfoOkListener implements DialogInterface.OnClickListener {

    final Audio137530 player;

    TrackInfoOkListener(Audio137530 player) {
        this.player = player;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        player.showingTrackInfo = false;
    }
}
