/*
 * Receiver that Audio137529.onStart registers for SetRingtoneService's RINGTONE_SET and ERROR
 * broadcasts and onStop unregisters; it keeps the activity passed to its constructor.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio137529_SetRingtoneReceiver extends BroadcastReceiver {
    final Audio137529 activity;

    public Audio137529_SetRingtoneReceiver(final Audio137529 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Neither RINGTONE_SET nor ERROR is acted upon
    }
}
