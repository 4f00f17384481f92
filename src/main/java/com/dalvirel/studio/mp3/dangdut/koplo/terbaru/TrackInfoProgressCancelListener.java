package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.DialogInterface;

/**
 * Cancelling the progress dialog stops the running track-info task.
 */
final class TrackInfoProgressCancelListener implements DialogInterface.OnCancelListener {

    final Audio137530 player;

    TrackInfoProgressCancelListener(Audio137530 player) {
        this.player = player;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Acts only when a task exists. The task is cancelled with interruption allowed, then the
        // pending task and item are cleared and the progress dialog removed.
        if (player.trackInfoLoadTask != null) {
            player.trackInfoLoadTask.cancel(true);
            player.trackInfoLoadTask = null;
            player.pendingTrackInfoItem = null;
            player.removeDialog(Audio137530.GETTING_TRACK_INFO_DIALOG_ID);
        }
    }
}
