/*
 * Turns the send-SMS network result into bus events. A failure posts SendSmsResponseFailEvent with
 * the error, and a success posts SendSmsResponseSuccessEvent with the SendSmsResult.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.SendSmsResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.SendSmsResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.receipt.SendSmsResult;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

public class SendSmsListener extends ResponseListenerWrapper<SendSmsResult> {

    public static final String TAG = SendSmsListener.class.getName();

    /**
     * The context must be non-null, because both callbacks and the inherited setApiError post
     * through its event bus.
     */
    public SendSmsListener(HlMainApplication context, Class<SendSmsResult> responseType) {
        super(responseType);
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse errorResp) {
        this.context.getEventBus().post(new SendSmsResponseFailEvent(errorResp));
    }

    @Override
    public void onSuccess(SendSmsResult response, Map<String, String> headers) {
        // Headers are not forwarded, so only the result body reaches subscribers.
        this.context.getEventBus().post(new SendSmsResponseSuccessEvent(response));
    }
}
