package com.raldeto.mobile.android.ordering.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

// Keeps the device awake while the listener service handles the message
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Here we start the service that process the intent.
        ComponentName cn = new ComponentName(context.getPackageName(), MyGcmListenerService.class.getName());
        // The explicit component routes every received intent to MyGcmListenerService in this
        // package, whatever component the incoming intent named.
        startWakefulService(context, intent.setComponent(cn));
        // Reports the broadcast as handled successfully.
        setResultCode(Activity.RESULT_OK);
    }
}
