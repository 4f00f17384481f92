/*
 * Any button click on its dialog clears showingTrackInfo, whichever button was pressed, matching
 * what DialogCancelListener does on cancel.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {

    final Audio137528 activity;

    DialogClickListener(Audio137528 audio) {
        activity = audio;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
