/*
 * Cancelling the dialog it is attached to clears the activity's showingTrackInfo flag, the same
 * flag DialogClickListener clears on a click.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {

    final Audio137528 activity;

    DialogCancelListener(Audio137528 audio) {
        activity = audio;
    }

    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
