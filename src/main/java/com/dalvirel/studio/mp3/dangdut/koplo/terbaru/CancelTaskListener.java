package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.DialogInterface;

final class CancelTaskListener implements DialogInterface.OnCancelListener {

    final Audio137528 activity;

    CancelTaskListener(Audio137528 audio) {
        activity = audio;
    }

    public final void onCancel(DialogInterface dialog) {
        // With no loader there is nothing to stop, and the progress dialog is left open. Otherwise
        // the task is cancelled, with interruption allowed, before cleanup.
        if (activity.metadataLoader != null) {
            activity.metadataLoader.cancel(true);
            activity.metadataLoader = null;
            activity.trackInfoItem = null;
            activity.removeDialog(Audio137528.DIALOG_GETTING_TRACK_INFO);
        }
    }
}
