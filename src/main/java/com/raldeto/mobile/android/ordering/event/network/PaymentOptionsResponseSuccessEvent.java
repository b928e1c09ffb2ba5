package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.response.PaymentOptionsResp;
import java.util.Map;

/**
 * Payment options (the account number of the card processor) of a sale.
 */
public class PaymentOptionsResponseSuccessEvent {

    PaymentOptionsResp resp;
    Map<String, String> respHeaders;

    public PaymentOptionsResponseSuccessEvent(PaymentOptionsResp resp, Map<String, String> respHeaders) {
        this.resp = resp;
        this.respHeaders = respHeaders;
    }

    public PaymentOptionsResp getResp() {
        return resp;
    }
}
