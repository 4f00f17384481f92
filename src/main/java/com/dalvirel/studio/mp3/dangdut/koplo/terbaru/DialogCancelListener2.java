package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.DialogInterface;

/**
 * Cancelling the track-info dialog clears trackInfoShowing, just as the click listener does.
 */
final class DialogCancelListener2 implements DialogInterface.OnCancelListener {

    final Audio137529 player;

    DialogCancelListener2(Audio137529 audio137529) {
        player = audio137529;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
        player.trackInfoShowing = false;
    }
}
