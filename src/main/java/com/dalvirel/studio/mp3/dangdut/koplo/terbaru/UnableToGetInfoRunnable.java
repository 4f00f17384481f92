package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.widget.Toast;

/**
 * Closes the progress dialog, then tells the user that track info could not be fetched.
 */
final class UnableToGetInfoRunnable implements Runnable {

    final Audio137529 player;

    UnableToGetInfoRunnable(Audio137529 player) {
        this.player = player;
    }

    @Override
    public final void run() {
        player.removeDialog(Audio137529.DIALOG_COMPUTING_TRACK_INFO);
        Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
