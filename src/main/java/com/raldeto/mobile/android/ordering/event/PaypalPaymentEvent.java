package com.raldeto.mobile.android.ordering.event;

/**
 * Event which fires after we try to pay for the order with paypal. If we still do not have the reciept id, we will call process new payment method, with empty parameters. and as a result we will get the payment id and paypal invoice id. Then we make a call to paypal library to get the authorization token id from paypal.
 */
public class PaypalPaymentEvent {
    String paymentId;
    String payPalInvoiceId;

    /**
     * Both ids are strings, so swapped arguments still compile; payment id comes first, then the
     * invoice id. Neither is checked for null.
     */
    public PaypalPaymentEvent(String paymentId, String payPalInvoiceId) {
        this.paymentId = paymentId;
        this.payPalInvoiceId = payPalInvoiceId;
    }

    public String getPayPalInvoiceId() {
        return payPalInvoiceId;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPayPalInvoiceId(String payPalInvoiceId) {
        this.payPalInvoiceId = payPalInvoiceId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }
}
