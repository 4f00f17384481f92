package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.DialogInterface;

/**
 * Cancelling the track-info dialog clears showingTrackInfo, just as the OK button does.
 */
final class TrackInfoCancelListener implements DialogInterface.OnCancelListener {

    final Audio137530 player;

    TrackInfoCancelListener(Audio137530 player) {
        this.player = player;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        player.showingTrackInfo = false;
    }
}
