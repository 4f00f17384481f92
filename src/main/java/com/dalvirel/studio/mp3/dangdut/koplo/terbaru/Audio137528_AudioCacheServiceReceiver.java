package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Every broadcast delivered here is dropped; the activity field is only held.
 */
public class Audio137528_AudioCacheServiceReceiver
    extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Cache broadcasts need no handling in the list screen
    }

    Audio137528 activity;
}
