package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.widget.Toast;

final class TrackInfoErrorTask implements Runnable {

    final Audio137528 activity;

    TrackInfoErrorTask(Audio137528 audio) {
        activity = audio;
    }

    public final void run() {
        // Closes the progress dialog and reports the failure with a long toast; no track-info
        // dialog follows.
        activity.removeDialog(Audio137528.DIALOG_GETTING_TRACK_INFO);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
