/*
 * Clears the player's trackInfoShowing flag when any button of the track-info dialog is clicked.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.DialogInterface;

final class DialogClickListener2 implements DialogInterface.OnClickListener {

    final Audio137529 player;

    DialogClickListener2(Audio137529 player) {
        this.player = player;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        player.trackInfoShowing = false;
    }
}
