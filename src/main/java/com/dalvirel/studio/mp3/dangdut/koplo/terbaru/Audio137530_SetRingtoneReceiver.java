/*
 * Receives SetRingtoneService's RINGTONE_SET and ERROR broadcasts for the activity, which
 * registers it in onStart and unregisters it in onStop. onReceive tells the two actions apart, but
 * neither branch changes anything yet.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receiver for results from SetRingtoneService. */
public class Audio137530_SetRingtoneReceiver extends BroadcastReceiver {
	/** the instance of the activity that can handle broadcasts */
	final Audio137530 activity;

	public Audio137530_SetRingtoneReceiver(Audio137530 activity) {
		this.activity = activity;
	}
	@Override public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		if ("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.SetRingtoneService.RINGTONE_SET".equals(action)) {
		} else if ("com.dalvirel.studio.mp3.dangdut.koplo.terbaru.SetRingtoneService.ERROR".equals(action)) {
		}
	}
}
