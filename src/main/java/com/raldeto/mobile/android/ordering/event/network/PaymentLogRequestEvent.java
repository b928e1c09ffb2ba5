/*
 * Bundles a PaymentLogRequestModel with a payment type string. Both are given to the constructor,
 * read through getters and can be replaced by setters.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.request.PaymentLogRequestModel;

public class PaymentLogRequestEvent {


    PaymentLogRequestModel requestModel;
    /**
     * The payment type is a free-form String; this class applies no check on its value, and null
     * is stored as given.
     */
    String paymentType;


    public PaymentLogRequestEvent(PaymentLogRequestModel requestModel, String paymentType) {
        this.requestModel = requestModel;
        this.paymentType = paymentType;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public PaymentLogRequestModel getRequestModel() {
        return requestModel;
    }


    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setRequestModel(PaymentLogRequestModel requestModel) {
        this.requestModel = requestModel;
    }
}
