/*
 * Publishes the result of a payment-taking request on the application event bus. onFail wraps the
 * server error in PaymentTakingMoneyResponseFailEvent. onSuccess wraps the parsed
 * PaymentTakingMoneyResp and header map in PaymentTakingMoneyResponseSuccessEvent.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.PaymentTakingMoneyResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.PaymentTakingMoneyResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.response.PaymentTakingMoneyResp;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

public class PaymentTakingMoneyListener extends ResponseListenerWrapper<PaymentTakingMoneyResp> {
    public static final String TAG = "com.raldeto.mobile.android.ordering.service.listener.PaymentTakingMoneyListener";

    /**
     * Both callbacks depend on context for the bus, so a null value here makes either one throw
     * NullPointerException.
     */
    public PaymentTakingMoneyListener(HlMainApplication context, Class<PaymentTakingMoneyResp> clazz) {
        super(clazz);
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse defaultErrorResponse) {
        this.context.getEventBus().post(new PaymentTakingMoneyResponseFailEvent(defaultErrorResponse));
    }

    @Override
    public void onSuccess(PaymentTakingMoneyResp paymentTakingMoneyResp, Map<String, String> headers) {
        // No checks run on the response; subscribers get exactly what the base class parsed.
        this.context.getEventBus().post(new PaymentTakingMoneyResponseSuccessEvent(paymentTakingMoneyResp, headers));
    }
}
