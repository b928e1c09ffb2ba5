/*
 * Stand-in for Google Play services' GcmListenerService, which can't be had here. A push reaches the
 * service as the intent com.google.android.c2dm.intent.RECEIVE, handed on by the app's wakeful receiver;
 * its extras are the message: "from" is the sender, the rest is the data given to onMessageReceived. The
 * message is handled off the main thread, then the receiver's wake lock is released and the service stops.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.legacy.content.WakefulBroadcastReceiver;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class GcmListenerService extends Service {

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    /** The extra in which WakefulBroadcastReceiver.startWakefulService keeps its wake lock's id. */
    private static final String EXTRA_WAKE_LOCK_ID = "androidx.contentpager.content.wakelockid";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
                        Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
                        String from = data.getString("from");
                        data.remove("from");
                        data.remove(EXTRA_WAKE_LOCK_ID);
                        onMessageReceived(from, data);
                    }
                } finally {
                    if (intent != null) {
                        WakefulBroadcastReceiver.completeWakefulIntent(intent);
                    }
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }
}
