/*
 * Reports a background payment confirmation through its own event types, ConfirmPaymentFailBgEvent
 * and ConfirmPaymentSuccessBgEvent, so subscribers of the foreground ConfirmPaymentListener events
 * do not react to it.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.ConfirmPaymentFailBgEvent;
import com.raldeto.mobile.android.ordering.event.network.ConfirmPaymentSuccessBgEvent;
import com.raldeto.mobile.android.ordering.model.response.ConfirmPaymentResp;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

/**
 * Relays the outcome of a payment confirmation sent in the background as its own bus events, which
 * the payments manager handles.
 */
public class ConfirmPaymentBgListener extends ResponseListenerWrapper<ConfirmPaymentResp> {

    /**
     * Package-qualified class name, for log tags.
     */
    public static final String TAG = ConfirmPaymentBgListener.class.getName();

    public ConfirmPaymentBgListener(HlMainApplication context, Class<ConfirmPaymentResp> clazz) {
        super(clazz);
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse defaultErrorResponse) {
        this.context.getEventBus().post(new ConfirmPaymentFailBgEvent(defaultErrorResponse));
    }

    @Override
    public void onSuccess(ConfirmPaymentResp response, Map<String, String> headers) {
        // Posted for any parsed answer, including one whose isSuccess() is false, so the
        // subscriber has to check that flag before treating the payment as confirmed.
        this.context.getEventBus().post(new ConfirmPaymentSuccessBgEvent(response, headers));
    }
}
