package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receiver for broadcasts from AudioCacheService. */
public class Audio137530_AudioCacheServiceReceiver extends BroadcastReceiver {
	/** the instance of the activity that can handle broadcasts */
	Audio137530 activity;

	/**
	 * The activity field is never read, and every intent received is ignored.
	 */
	@Override public void onReceive(Context context, Intent intent) {
		//no cache broadcasts are handled here
	}
}
