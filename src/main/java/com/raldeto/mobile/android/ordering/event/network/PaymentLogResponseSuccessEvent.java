/*
 * Holds the PaymentLogResp from a successful payment log call. The one field can be read and
 * replaced through the class's accessors.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.response.PaymentLogResp;

public class PaymentLogResponseSuccessEvent {

    PaymentLogResp resp;



    public PaymentLogResponseSuccessEvent(PaymentLogResp resp) {
        this.resp = resp;
    }

    public PaymentLogResp getResp() {
        return resp;
    }

    public void setResp(PaymentLogResp resp) {
        this.resp = resp;
    }
}
