/*
 * Relays the waiting-room call's result onto the application event bus. A failure posts
 * WaitingRoomResponseFailEvent with the error, and a success posts WaitingRoomResponseSuccessEvent
 * with the body and headers.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.WaitingRoomResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.WaitingRoomResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.response.WaitingRoomResp;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

public class WaitingRoomListener extends ResponseListenerWrapper<WaitingRoomResp> {

    public static final String TAG = WaitingRoomListener.class.getName();

    /**
     * The context must be non-null, because both callbacks and the inherited setApiError post
     * through its event bus.
     */
    public WaitingRoomListener(HlMainApplication context, Class<WaitingRoomResp> responseType) {
        super(responseType);
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse errorResp) {
        this.context.getEventBus().post(new WaitingRoomResponseFailEvent(errorResp));
    }

    @Override
    public void onSuccess(WaitingRoomResp response, Map<String, String> headers) {
        // Headers travel with the body, so subscribers can read both.
        this.context.getEventBus().post(new WaitingRoomResponseSuccessEvent(response, headers));
    }
}
