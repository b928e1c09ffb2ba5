/*
 * Stand-in for Google Play services' topic subscription, which can't be had here. The topics that a token
 * subscribes to are kept in the app's private preferences.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class GcmPubSub {

    private static final String PREFERENCES = "com.google.android.gms.gcm.standin";
    private final SharedPreferences preferences;

    private GcmPubSub(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub(context);
    }

    public void subscribe(String token, String topic, Bundle extras) throws IOException {
        if (token == null || topic == null || !topic.startsWith("/topics/")) {
            throw new IOException("INVALID_PARAMETERS");
        }
        Set<String> topics = new HashSet<>(preferences.getStringSet(token, new HashSet<String>()));
        topics.add(topic);
        preferences.edit().putStringSet(token, topics).commit();
    }
}
