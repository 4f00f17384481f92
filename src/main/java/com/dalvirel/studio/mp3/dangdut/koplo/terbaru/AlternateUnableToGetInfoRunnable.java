package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.widget.Toast;

/**
 * Closes the progress dialog, then tells the user that track info could not be fetched; no
 * track-info dialog follows.
 */
final class AlternateUnableToGetInfoRunnable implements Runnable {

    final Audio137530 player;

    AlternateUnableToGetInfoRunnable(Audio137530 player) {
        this.player = player;
    }

    @Override
    public final void run() {
        player.removeDialog(Audio137530.GETTING_TRACK_INFO_DIALOG_ID);
        Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
