/*
 * Handles the unregister-push call. On failure it posts the error. On success it posts an
 * unregistered event and then removes the stored push registration from shared preferences,
 * resetting the sent-token flag to false. The response type is Void, so only the outcome matters,
 * not a body.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import android.content.SharedPreferences;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.UnregisterPushResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.UnregisterPushResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

public class UnregisterPushListener extends ResponseListenerWrapper<Void> {
    public static final String TAG = UnregisterPushListener.class.getName();

    /**
     * The context must be non-null, because onSuccess reads shared preferences from it and both
     * callbacks post through its bus.
     */
    public UnregisterPushListener(HlMainApplication context, Class<Void> responseType) {
        super(responseType);
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse errorResp) {
        this.context.getEventBus().post(new UnregisterPushResponseFailEvent(errorResp));
    }

    /**
     * The success event is posted before the preferences are cleared, so a subscriber that reads
     * them right away may still see the old values.
     */
    @Override
    public void onSuccess(Void response, Map<String, String> headers) {
        // Broadcast that device is unregistered.
        this.context.getEventBus().post(new UnregisterPushResponseSuccessEvent());

        // Clear the saved push registration data
        SharedPreferences preferences = context.getSharedPreferences();

        // Remove id from shared preference
        String messageId = "pushMessageIdInstalled";
        // apply() writes asynchronously, and each of the three edits is a separate transaction.
        // Only the final flag reset uses commit(), which blocks until it is written.
        preferences.edit().remove(messageId).apply();

        // Remove user from shared preference
        String pushMessageRegisteredUser = "pushMessageRegisteredUser";
        preferences.edit().remove(pushMessageRegisteredUser).apply();

        // Change flag back to false
        preferences.edit().putBoolean("sentTokenToServer", false).commit();
    }
}
