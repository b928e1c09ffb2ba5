/*
 * Carries the parsed answer on who takes the money of a club's sales, stored with the response
 * headers. Subscribers read it through getResp; the headers have no getter.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.response.PaymentTakingMoneyResp;
import java.util.Map;

/**
 * Who takes the money of a club's sales, and how.
 */
public class PaymentTakingMoneyResponseSuccessEvent {

    PaymentTakingMoneyResp resp;
    Map<String, String> respHeaders;

    public PaymentTakingMoneyResponseSuccessEvent(PaymentTakingMoneyResp resp, Map<String, String> respHeaders) {
        this.resp = resp;
        this.respHeaders = respHeaders;
    }

    public PaymentTakingMoneyResp getResp() {
        return resp;
    }
}
