/*
 * Turns incoming GCM data messages into system notifications that open HlMainActivity.
 * onMessageReceived reads the pushMessageEnabled preference, which is off by default, and only
 * when it is true passes the bundle to sendNotification. That method picks a request id from the
 * message type, attaches the whole bundle to the launch intent and registers a high-importance
 * channel. It then posts the notification under that same id, so a later message with the same id
 * replaces the earlier one on screen.
 */
package com.raldeto.mobile.android.ordering.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.order.HlMainActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;

import androidx.core.app.NotificationCompat;

/**
 * This service handles GCM messages when app is in the background or foreground.
 */
public class MyGcmListenerService extends GcmListenerService {
    private static final String TAG = "MyGcmListenerService";
    /**
     * Default request and notification id for LEAD_ACCEPT messages whose value field is missing or
     * not an integer.
     */
    private static final int ID_LEAD_ACCEPT = 100;
    private static final int ID_ITEM_IN_STOCK = 1;
    private static final int ID_RECOMMENDED_BUNDLE = 2;
    /**
     * Extra key under which the full message bundle travels to HlMainActivity.
     */
    public static final String PUSH_NOTIFICATION_DATA = "pushNotificationData";

    /**
     * Runs before every notification; creating a channel whose id already exists does not add a
     * second channel.
     */
    private String createNotificationChannel() {
        String CHANNEL_ID = "my_channel_01";
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,"canal",NotificationManager.IMPORTANCE_HIGH);

// Registrar el canal
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);
        return CHANNEL_ID;
    }

    /**
     * Create push notification that opens the app.
     * @param data GCM message received.
     */
    private void sendNotification(Bundle data) {
        String body = data.getString("message");

        String titlePush = data.getString("title");

        Intent intent;
        int requestId;

        if(data.getString("type").equals(HlMainActivity.NotificationsTypes.LEAD_ACCEPT.toString())) {
            intent = new Intent(this, HlMainActivity.class);
            requestId = ID_LEAD_ACCEPT;
            try {
                // A numeric value field overrides the default, e.g. value "42" gives request id
                // 42; a parse failure keeps 100.
                requestId = Integer.parseInt(data.getString("value"));
            } catch (Exception e) {
            }
        } else {
            if(data.getString("type").equals(HlMainActivity.NotificationsTypes.ITEM_IN_STOCK.toString())) {
                requestId = ID_ITEM_IN_STOCK;
            } else {
                // Any type other than LEAD_ACCEPT and ITEM_IN_STOCK falls back to id 2.
                requestId = ID_RECOMMENDED_BUNDLE;
            }
            intent = new Intent(this, HlMainActivity.class);
        }

        // If HlMainActivity is already running, CLEAR_TOP closes the activities above it instead
        // of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(PUSH_NOTIFICATION_DATA, data);
        // The request id also keys the PendingIntent: UPDATE_CURRENT puts this message's extras
        // into an existing one for the same id, and ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestId, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

         String channelId = createNotificationChannel();
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setSmallIcon(R.drawable.ic_launcher_white)

                .setContentTitle(titlePush)

                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);



        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Because requestId is also the notification id, two ITEM_IN_STOCK messages share id 1 and
        // the second replaces the first.
        notificationManager.notify(requestId, notificationBuilder.build());
    }

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");



        if (from.startsWith("/topics/")) {
            // message received from some topic.
        } else {
            // normal downstream message.
        }

        SharedPreferences sharedPreferences = ((HlMainApplication)getApplicationContext()).getSharedPreferences();
        // Messages are dropped silently until something sets pushMessageEnabled to true.
        if(sharedPreferences.getBoolean("pushMessageEnabled", false)) {
            sendNotification(data);
        }
    }
}
