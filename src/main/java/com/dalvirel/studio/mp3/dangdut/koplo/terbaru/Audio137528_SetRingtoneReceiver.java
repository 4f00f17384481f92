/*
 * Receives the ringtone-set and ringtone-error broadcasts that Audio137528 registers in onStart,
 * and holds that activity, but onReceive takes no action on either broadcast.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio137528_SetRingtoneReceiver
    extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Both ringtone broadcasts are received but not acted upon
    }

    final Audio137528 activity;

    public Audio137528_SetRingtoneReceiver(Audio137528 activity)
    {
        this.activity = activity;
    }
}
