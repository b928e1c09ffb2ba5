/*
 * Turns the result of a request for pre-generated receipt ids into bus events. Failures post
 * PreGeneratedRecpIdsResponseFailEvent with the server error. Successes post
 * PreGeneratedReceiptIdsResponseSuccessEvent with the parsed PreGeneratedReceiptIdsResp and its
 * header map.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.PreGeneratedReceiptIdsResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.PreGeneratedRecpIdsResponseFailEvent;
import com.raldeto.mobile.android.ordering.model.response.PreGeneratedReceiptIdsResp;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

public class PreGeneratedReceiptIdsListener extends ResponseListenerWrapper<PreGeneratedReceiptIdsResp> {

    public static final String TAG = "com.raldeto.mobile.android.ordering.service.listener.PreGeneratedReceiptIdsListener";

    /**
     * clazz is handed to the base class unchanged. context must be non-null because both callbacks
     * post through its event bus.
     */
    public PreGeneratedReceiptIdsListener(HlMainApplication context, Class<PreGeneratedReceiptIdsResp> clazz) {
        super(clazz);
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse defaultErrorResponse) {
        this.context.getEventBus().post(new PreGeneratedRecpIdsResponseFailEvent(defaultErrorResponse));
    }

    @Override
    public void onSuccess(PreGeneratedReceiptIdsResp genaratedReceiptIdsResp, Map<String, String> headers) {
        // The response, named genaratedReceiptIdsResp here, and the header map go into the event
        // as received.
        this.context.getEventBus().post(new PreGeneratedReceiptIdsResponseSuccessEvent(genaratedReceiptIdsResp, headers));
    }
}
