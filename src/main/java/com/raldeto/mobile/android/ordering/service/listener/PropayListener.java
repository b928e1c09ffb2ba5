/*
 * Relays the result of a PropayResp request onto the application event bus. onFail posts
 * PropayResponseFailEvent. onSuccess posts PropayResponseSuccessEvent with the parsed response and
 * the header map.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.PropayResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.PropayResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.response.PropayResp;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

public class PropayListener extends ResponseListenerWrapper<PropayResp> {
    public static final String TAG = "com.raldeto.mobile.android.ordering.service.listener.PropayListener";

    /**
     * context supplies the event bus for both callbacks and must be non-null when a response
     * arrives.
     */
    public PropayListener(HlMainApplication context, Class<PropayResp> clazz) {
        super(clazz);
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse defaultErrorResponse) {
        this.context.getEventBus().post(new PropayResponseFailEvent(defaultErrorResponse));
    }

    @Override
    public void onSuccess(PropayResp propayResp, Map<String, String> headers) {
        // The response and the header map pass through unchanged.
        this.context.getEventBus().post(new PropayResponseSuccessEvent(propayResp, headers));
    }
}
