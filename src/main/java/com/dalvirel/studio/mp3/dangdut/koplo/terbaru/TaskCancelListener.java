/*
 * Handles cancellation of the track-info progress dialog by stopping the pending metadata task.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.DialogInterface;

final class TaskCancelListener implements DialogInterface.OnCancelListener {

    final Audio137529 player;

    TaskCancelListener(Audio137529 player) {
        this.player = player;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Cancelling without a pending task does nothing.
        if (player.pendingTask != null) {
            // The task is interrupted before the player's references are cleared and the progress
            // dialog is removed.
            player.pendingTask.cancel(true);
            Audio137529.clearPendingTask(player);
            Audio137529.clearPendingItem(player);
            player.removeDialog(Audio137529.DIALOG_COMPUTING_TRACK_INFO);
        }
    }
}
