/*
 * Broadcast receiver whose onReceive has no body; nothing in this class assigns its activity
 * field.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio137529_AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio137529 activity;

    @Override
    public void onReceive(final Context context, final Intent intent) {
    }
}
