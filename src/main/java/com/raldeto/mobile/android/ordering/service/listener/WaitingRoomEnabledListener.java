/*
 * Relays the waiting-room-enabled check onto the application event bus. A failure posts
 * WaitingRoomEnabledResponseFailEvent with the error, and a success posts
 * WaitingRoomEnabledResponseSuccessEvent with the body and headers.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.WaitingRoomEnabledResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.WaitingRoomEnabledResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.response.WaitingRoomEnabledResp;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

public class WaitingRoomEnabledListener extends ResponseListenerWrapper<WaitingRoomEnabledResp> {

    public static final String TAG = WaitingRoomEnabledListener.class.getName();

    /**
     * The context must be non-null, because both callbacks and the inherited Splunk reporting post
     * through its event bus.
     */
    public WaitingRoomEnabledListener(HlMainApplication context, Class<WaitingRoomEnabledResp> responseType) {
        super(responseType);
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse errorResp) {
        this.context.getEventBus().post(new WaitingRoomEnabledResponseFailEvent(errorResp));
    }

    @Override
    public void onSuccess(WaitingRoomEnabledResp response, Map<String, String> headers) {
        // The response headers are forwarded alongside the body rather than replaced with null.
        this.context.getEventBus().post(new WaitingRoomEnabledResponseSuccessEvent(response, headers));
    }
}
