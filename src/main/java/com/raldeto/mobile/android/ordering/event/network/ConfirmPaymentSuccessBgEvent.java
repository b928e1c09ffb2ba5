/*
 * Has the same fields as ConfirmPaymentSuccessEvent but is a separate class, so subscribers can
 * tell a background confirmation apart by its type. Only the parsed body has a getter.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.response.ConfirmPaymentResp;
import java.util.Map;

/**
 * Answer to a payment confirmation sent in the background.
 */
public class ConfirmPaymentSuccessBgEvent {

    ConfirmPaymentResp resp;
    Map<String, String> respHeaders;

    public ConfirmPaymentSuccessBgEvent(ConfirmPaymentResp resp, Map<String, String> respHeaders) {
        this.resp = resp;
        this.respHeaders = respHeaders;
    }

    public ConfirmPaymentResp getResp() {
        return resp;
    }
}
