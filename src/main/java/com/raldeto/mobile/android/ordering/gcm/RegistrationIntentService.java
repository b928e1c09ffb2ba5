/*
 * Gets a GCM token on the IntentService worker thread, hands it to the app's event bus for server
 * registration, then subscribes it to the listed topics. The work runs only while the
 * sentTokenToServer preference is false. This class never sets it to true, and on any failure it
 * writes false again. After each attempt it sends a local registrationComplete broadcast for
 * listeners.
 */
package com.raldeto.mobile.android.ordering.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.InstallPushRequestEvent;
import com.raldeto.mobile.android.ordering.event.network.RegisterDeviceRequestEvent;
import com.raldeto.mobile.android.ordering.model.request.RegisterInstallRequest;

import java.io.IOException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    /**
     * Each entry becomes a /topics/<name> subscription in subscribeTopics.
     */
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = ((HlMainApplication)getApplicationContext()).getSharedPreferences();
        boolean sentToken =  sharedPreferences.getBoolean("sentTokenToServer", false);
        if (!sentToken) {
            try {
                InstanceID instanceID = InstanceID.getInstance(this);
                // The sender id comes from the cfg_push_not_client_id resource; getToken blocks,
                // which the worker thread allows.
                String token = instanceID.getToken(getString(R.string.cfg_push_not_client_id), "GCM", null);
                sendRegistrationToServer(token);
                subscribeTopics(token);
            } catch (Exception e) {
                // Catches token, registration and subscription errors alike, and the broadcast
                // below is still sent.
                sharedPreferences.edit().putBoolean("sentTokenToServer", false).commit();
            }
            Intent registrationComplete = new Intent("registrationComplete");
            LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
        }
    }

    private void sendRegistrationToServer(String token) {
        String installId = ((HlMainApplication)this.getApplicationContext()).getSharedPreferences()
            .getString("pushMessageIdInstalled", null);
        // With no stored install id an InstallPushRequestEvent carries the token alone; otherwise
        // a RegisterDeviceRequestEvent pairs the token and the authenticated user's id with the
        // stored install id.
        if(installId == null) {
            ((BaseApplication)this.getApplicationContext()).getEventBus().post(new InstallPushRequestEvent(token));
        } else {
            String userId = ((HlMainApplication)this.getApplicationContext()).getAuthTenticatedUser().getId();
            RegisterInstallRequest registerInstallRequest = new RegisterInstallRequest(token, userId);
            ((BaseApplication)this.getApplicationContext()).getEventBus().post(new RegisterDeviceRequestEvent(registerInstallRequest, installId));
        }
    }

    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
