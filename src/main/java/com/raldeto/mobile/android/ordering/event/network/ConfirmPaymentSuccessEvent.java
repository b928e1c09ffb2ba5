/*
 * Holds the parsed answer to a foreground payment confirmation and its response headers. The
 * background counterpart is ConfirmPaymentSuccessBgEvent, and only the body is exposed here.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.response.ConfirmPaymentResp;
import java.util.Map;

/**
 * Answer to a payment confirmation.
 */
public class ConfirmPaymentSuccessEvent {

    ConfirmPaymentResp resp;
    Map<String, String> respHeaders;

    public ConfirmPaymentSuccessEvent(ConfirmPaymentResp resp, Map<String, String> respHeaders) {
        this.resp = resp;
        this.respHeaders = respHeaders;
    }

    public ConfirmPaymentResp getResp() {
        return resp;
    }
}
