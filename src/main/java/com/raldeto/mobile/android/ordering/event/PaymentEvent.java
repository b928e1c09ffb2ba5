/*
 * Carries one payment request from the web page to its handler. The four values are set once by
 * the constructor and after that are only read through the getters.
 */
package com.raldeto.mobile.android.ordering.event;

/**
 * Sent by the web page (HybridBridge) to take a payment for a receipt.
 */
public class PaymentEvent {

    /**
     * Kept as the double that was passed in; nothing here rounds it or checks its range.
     */
    double amount;
    String paymentType;
    String receiptId;
    String memberIdTakingPayment;

    public PaymentEvent(double amount, String paymentType, String receiptId, String memberIdTakingPayment) {
        this.amount = amount;
        this.paymentType = paymentType;
        this.receiptId = receiptId;
        this.memberIdTakingPayment = memberIdTakingPayment;
    }

    public double getAmount() {
        return amount;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getMemberIdTakingPayment() {
        return memberIdTakingPayment;
    }
}
