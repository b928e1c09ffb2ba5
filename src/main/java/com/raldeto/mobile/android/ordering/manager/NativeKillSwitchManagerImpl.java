/*
 * Periodically requests system notifications and records whether any of them asks to terminate the
 * native app. start posts the polling runnable. Each run sends the request, may post an
 * operator-list refresh, and re-posts itself every INTERVAL while a user is authenticated. stop
 * cancels the pending run. The success and failure event handlers write the
 * notificationNativeKillSwitch preference and broadcast a NativeKillSwitchFlagUpdatedEvent.
 */
package com.raldeto.mobile.android.ordering.manager;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.NativeKillSwitchFlagUpdatedEvent;
import com.raldeto.mobile.android.ordering.event.network.RefreshOperatorListEvent;
import com.raldeto.mobile.android.ordering.event.network.SystemNotificationResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.SystemNotificationResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.SystemNotification;
import com.raldeto.mobile.android.ordering.model.response.SystemNotificationsResp;
import com.raldeto.mobile.android.ordering.network.AbstractHeaderBuilder;
import com.raldeto.mobile.android.ordering.network.RestRequest;
import com.raldeto.mobile.android.ordering.network.mapper.JsonMapper;
import com.raldeto.mobile.android.ordering.service.header.HlAuthHeaderBuilder;
import com.raldeto.mobile.android.ordering.service.listener.GetSystemNotificationListener;
import com.raldeto.mobile.android.ordering.service.request.GetSystemNotificaitonRequest;
import com.raldeto.mobile.android.ordering.wrapper.RequestManagerAuthWrapper;

import java.util.Map;

public class NativeKillSwitchManagerImpl implements NativeKillSwitchManager {

    /**
     * Poll delay in milliseconds: 300000 ms is five minutes.
     */
    public static final int INTERVAL = 300000;
    public static final String TAG = "NativeKillSwitchManager";

    /**
     * Built with no Looper argument, so it posts to the Looper of the thread that constructs this
     * singleton, and that thread must have one.
     */
    Handler handler = new Handler();

    // Polls the system notifications and reschedules itself while a user is logged in
    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {

            // The request is sent before the login check, so a run after logout still polls once
            // but does not reschedule.
            getSystemNotification();

            if (context.getAuthTenticatedUser() != null) {
                // The key joins user id and locale code, e.g. user 42 with code en_US reads
                // nutritionClubId_42_en_US. If no club is stored, the refresh check is skipped.
                String ncId = context.getSharedPreferences().getString(String.format("nutritionClubId_%s_%s", context.getAuthTenticatedUser().getId(), context.getLocaleCode()), null);
                if (ncId != null) {
                    String dateKey = String.format("dateLoadedFirstTime_%s_%s_%s_2",
                        ncId,
                        context.getAuthTenticatedUser().getId(),
                        context.getLocaleCode());
                    // A missing key defaults to true, so the refresh happens only when the flag
                    // was stored as false.
                    if (!context.getSharedPreferences().getBoolean(dateKey, true))
                        refreshOperatorsList();

                }
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    /**
     * Created lazily by getInstance without synchronization; later callers get the instance built
     * with the first caller's application.
     */
    public static NativeKillSwitchManagerImpl instance;
    HlMainApplication context;

    private NativeKillSwitchManagerImpl(HlMainApplication context) {
        this.context = context;
        if(!context.getEventBus().isRegistered(this))
            context.getEventBus().register(this);
    }

    public static NativeKillSwitchManagerImpl getInstance(HlMainApplication context) {
        if(instance == null) instance = new NativeKillSwitchManagerImpl(context);
        return instance;
    }

    /**
     * If reading the PREFERENCE_AT secure preference throws, the error is logged and the headers
     * are returned without X-HLAUTH.
     */
    protected Map<String, String> getHeadersWithAuthCookies() {
        AbstractHeaderBuilder headerBuilder = new HlAuthHeaderBuilder(context);
        SharedPreferences sharedPreferences = context.getSharedPreferences();
        try {
            headerBuilder.getHeaders().put("X-HLAUTH", context.getKeystoreManager().getSecurePreference(sharedPreferences,
                    "PREFERENCE_AT"));
        } catch (Exception e) {
            Log.e(TAG, "Error creating cookie X-HLAUTH");
        }
        return headerBuilder.getHeaders();
    }

    @Override
    public void getSystemNotification() {
        RestRequest<Void> request = new GetSystemNotificaitonRequest(context);
        GetSystemNotificationListener listener = new GetSystemNotificationListener(context,
                SystemNotificationsResp.class);

        // 120000 ms is two minutes. Any exception while sending is dropped, so that cycle simply
        // produces nothing.
        request.setTimeout(120000);
        try {
            RequestManagerAuthWrapper requestManagerAuthWrapper = new RequestManagerAuthWrapper(context);
            requestManagerAuthWrapper.executeRequest(request, listener,
                    getHeadersWithAuthCookies(), null, new JsonMapper<>());
        } catch (Exception ignored) {
        }
    }

    /**
     * Broadcasts true with the matching notification, or false with null when no notification asks
     * for termination.
     */
    public void onEvent(SystemNotificationResponseSuccessEvent evt) {
        SystemNotification notification=updateKillWitchFlag(evt);
        context.getEventBus().post(new NativeKillSwitchFlagUpdatedEvent(notification!=null, notification));
    }

    public void refreshOperatorsList() {
        context.getEventBus().post(new RefreshOperatorListEvent(false));
    }

    @Override
    public void start() {
        // The first poll runs one second after start; later polls are scheduled by the runnable
        // itself.
        handler.postDelayed(runnableCode, 1000);
    }

    @Override
    public void stop() {
        try {
            // Drops the pending run, which ends polling because only the runnable re-posts itself.
            handler.removeCallbacks(runnableCode);
        } catch (Exception ex) {
            Log.e(TAG, "Error stopping runableCode thread");
        }
    }

    /**
     * Keeps the last notification with isTerminateNative set, so with matches at positions 1 and 3
     * the third is returned. The flag is written on every call, but the message only when a match
     * has a non-null one, so an older message stays stored when nothing matches.
     */
    public SystemNotification updateKillWitchFlag(SystemNotificationResponseSuccessEvent evt) {
        SystemNotificationsResp resp = evt.getResp();
        SystemNotification notificationToRet = null;
        boolean resultMatch = false;
        String myNativeKillMessage = null;

        if (resp != null && evt.getResp().getArray() != null) {
            for (SystemNotification sNotification : evt.getResp().getArray()) {
                if (sNotification.isTerminateNative()) {
                    resultMatch = true;
                    notificationToRet = sNotification;
                    myNativeKillMessage = sNotification.getMessage();
                }
            }
        }
        SharedPreferences preferences = context.getSharedPreferences();
        preferences.edit().putBoolean("notificationNativeKillSwitch", resultMatch).apply();

        if (myNativeKillMessage != null)
            preferences.edit().putString("notificationNativeKillMessage", myNativeKillMessage).apply();
        return notificationToRet;
    }

    public void onEvent(SystemNotificationResponseFailEvent evt) {
        // A failed request clears the flag and broadcasts false, so a network error lifts a switch
        // set by an earlier success.
        SharedPreferences preferences = context.getSharedPreferences();
        preferences.edit().putBoolean("notificationNativeKillSwitch", false).apply();
        context.getEventBus().post(new NativeKillSwitchFlagUpdatedEvent(false, null));
        if (evt.getErrorResponse() != null && evt.getErrorResponse().getCode()!=null) {
            boolean isError3404 = evt.getErrorResponse().getCode().equals("3404");
        }
    }


}
