/*
 * Hands the club receipt profile answer to the event bus: a ClubReceiptProfileResponseFailEvent
 * with the error body, or a ClubReceiptProfileResponseSuccessEvent with the parsed
 * ClubReceiptProfileResp and the response headers.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.ClubReceiptProfileResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.ClubReceiptProfileResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.response.ClubReceiptProfileResp;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

/**
 * Relays the outcome of the club receipt profile call as bus events.
 */
public class ClubReceiptProfileListener extends ResponseListenerWrapper<ClubReceiptProfileResp> {

    public static final String TAG = ClubReceiptProfileListener.class.getName();

    public ClubReceiptProfileListener(HlMainApplication context, Class<ClubReceiptProfileResp> clazz) {
        super(clazz);
        // context is assigned after super(clazz) and must be set before a callback runs, since
        // both callbacks reach the bus through it.
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse defaultErrorResponse) {
        this.context.getEventBus().post(new ClubReceiptProfileResponseFailEvent(defaultErrorResponse));
    }

    @Override
    public void onSuccess(ClubReceiptProfileResp response, Map<String, String> headers) {
        // The event carries the response exactly as parsed; nothing is checked or stored here.
        this.context.getEventBus().post(new ClubReceiptProfileResponseSuccessEvent(response, headers));
    }
}
