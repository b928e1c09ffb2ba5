/*
 * Sends the result of a payment-log request to the event bus. Successes post
 * PaymentLogResponseSuccessEvent with the parsed response only. Failures post
 * InstallPushResponseFailEvent, the same type the push-installation and device-registration
 * listeners post, so subscribers to that event receive payment-log errors too.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.InstallPushResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.PaymentLogResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.response.PaymentLogResp;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

public class PaymentLogListener extends ResponseListenerWrapper<PaymentLogResp> {
    public static final String TAG = "com.raldeto.mobile.android.ordering.service.listener.PaymentLogListener";

    public PaymentLogListener(HlMainApplication context, Class<PaymentLogResp> clazz) {
        super(clazz);
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse defaultErrorResponse) {
        this.context.getEventBus().post(new InstallPushResponseFailEvent(defaultErrorResponse));
    }

    @Override
    public void onSuccess(PaymentLogResp paymentLogResp, Map<String, String> headers) {
        // The header map is not forwarded, so subscribers cannot read header values from this
        // event.
        this.context.getEventBus().post(new PaymentLogResponseSuccessEvent(paymentLogResp));
    }
}
