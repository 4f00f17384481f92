package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.widget.Toast;

/**
 * Closes dialog 3, then tells the user that track info could not be fetched.
 */
final class UnableToGetInfoRunnable implements Runnable {

    final Audio137529 player;

    UnableToGetInfoRunnable(Audio137529 audio137529) {
        player = audio137529;
    }

    @Override
    public final void run() {
        player.removeDialog(3);
        Toast.makeText(player, R.string.unable_to_get_track_info, 1).show();
    }
}
