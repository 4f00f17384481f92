/*
 * Clears the player's trackInfoShowing flag when the track-info dialog is cancelled, for example
 * by back or an outside touch.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.DialogInterface;

final class DialogCancelListener2 implements DialogInterface.OnCancelListener {

    final Audio137529 player;

    DialogCancelListener2(Audio137529 player) {
        this.player = player;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        player.trackInfoShowing = false;
    }
}
