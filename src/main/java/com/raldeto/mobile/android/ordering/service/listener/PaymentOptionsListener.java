/*
 * Relays a payment-options response to the application event bus. The error becomes
 * PaymentOptionsResponseFailEvent. The parsed PaymentOptionsResp, together with its header map,
 * becomes PaymentOptionsResponseSuccessEvent.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.PaymentOptionsResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.PaymentOptionsResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.response.PaymentOptionsResp;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

public class PaymentOptionsListener extends ResponseListenerWrapper<PaymentOptionsResp> {
    public static final String TAG = "com.raldeto.mobile.android.ordering.service.listener.PaymentOptionsListener";

    /**
     * context has to be non-null before the request completes, since both callbacks call
     * getEventBus() on it.
     */
    public PaymentOptionsListener(HlMainApplication context, Class<PaymentOptionsResp> clazz) {
        super(clazz);
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse defaultErrorResponse) {
        this.context.getEventBus().post(new PaymentOptionsResponseFailEvent(defaultErrorResponse));
    }

    String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void onSuccess(PaymentOptionsResp paymentOptionsResp, Map<String, String> headers) {
        // The response and headers pass through unchanged. Subscribers read any header they need
        // from the event's map.
        this.context.getEventBus().post(new PaymentOptionsResponseSuccessEvent(paymentOptionsResp, headers));
    }
}
