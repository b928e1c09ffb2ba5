/*
 * Turns the payment confirmation answer into one bus event: a ConfirmPaymentFailEvent with the
 * error body, or a ConfirmPaymentSuccessEvent with the parsed ConfirmPaymentResp and headers.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.ConfirmPaymentFailEvent;
import com.raldeto.mobile.android.ordering.event.network.ConfirmPaymentSuccessEvent;
import com.raldeto.mobile.android.ordering.model.response.ConfirmPaymentResp;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

/**
 * Relays the outcome of the payment confirmation call as bus events.
 */
public class ConfirmPaymentListener extends ResponseListenerWrapper<ConfirmPaymentResp> {

    public static final String TAG = ConfirmPaymentListener.class.getName();

    public ConfirmPaymentListener(HlMainApplication context, Class<ConfirmPaymentResp> clazz) {
        super(clazz);
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse defaultErrorResponse) {
        this.context.getEventBus().post(new ConfirmPaymentFailEvent(defaultErrorResponse));
    }

    @Override
    public void onSuccess(ConfirmPaymentResp response, Map<String, String> headers) {
        // A server answer of false still arrives here, since it parses into a ConfirmPaymentResp
        // with success false; subscribers must read isSuccess() to tell a refused confirmation
        // from an accepted one.
        this.context.getEventBus().post(new ConfirmPaymentSuccessEvent(response, headers));
    }
}
