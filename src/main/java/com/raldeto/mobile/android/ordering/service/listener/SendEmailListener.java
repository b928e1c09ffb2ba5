/*
 * Turns the send-email network result into bus events. A failure posts SendEmailResponseFailEvent
 * with the error, and a success posts SendEmailResponseSuccessEvent with the SendEmailResult.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.SendEmailResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.SendEmailResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.receipt.SendEmailResult;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

public class SendEmailListener extends ResponseListenerWrapper<SendEmailResult> {

    public static final String TAG = SendEmailListener.class.getName();

    /**
     * The context must be non-null, because both callbacks and the inherited Splunk reporting post
     * through its event bus.
     */
    public SendEmailListener(HlMainApplication context, Class<SendEmailResult> responseType) {
        super(responseType);
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse errorResp) {
        this.context.getEventBus().post(new SendEmailResponseFailEvent(errorResp));
    }

    @Override
    public void onSuccess(SendEmailResult response, Map<String, String> headers) {
        // Headers are not forwarded, so only the result body reaches subscribers.
        this.context.getEventBus().post(new SendEmailResponseSuccessEvent(response));
    }
}
