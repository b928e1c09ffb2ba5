/*
 * Responds to any broadcast it receives, without reading the intent, by starting
 * BackGroundLoaderSyncService through an explicit intent, so each timer tick triggers one
 * background load attempt.
 */
package com.raldeto.mobile.android.ordering.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raldeto.mobile.android.ordering.service.BackGroundLoaderSyncService;

public class ProcessTimerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent pushIntent = new Intent(context, BackGroundLoaderSyncService.class);
		context.startService(pushIntent);

	}
}
