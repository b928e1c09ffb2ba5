/*
 * Delivers the result of a system-notifications request to the application event bus. Errors go
 * out as SystemNotificationResponseFailEvent. Parsed responses, together with their header map, go
 * out as SystemNotificationResponseSuccessEvent.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.SystemNotificationResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.SystemNotificationResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.response.SystemNotificationsResp;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

public class GetSystemNotificationListener extends ResponseListenerWrapper<SystemNotificationsResp> {
    public static final String TAG = "com.raldeto.mobile.android.ordering.service.listener.GetSystemNotificationListener";

    /**
     * Both callbacks dereference context to reach the bus, so it has to be set here before any
     * response is delivered.
     */
    public GetSystemNotificationListener(HlMainApplication context, Class<SystemNotificationsResp> clazz) {
        super(clazz);
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse defaultErrorResponse) {
        this.context.getEventBus().post(new SystemNotificationResponseFailEvent(defaultErrorResponse));
    }

    String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void onSuccess(SystemNotificationsResp systemNotificationsResp, Map<String, String> headers) {
        // The response and the headers are passed through unchanged. A subscriber that needs a
        // header value reads it from the event's map.
        this.context.getEventBus().post(new SystemNotificationResponseSuccessEvent(systemNotificationsResp, headers));
    }
}
