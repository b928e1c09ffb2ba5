package com.raldeto.mobile.android.ordering.event;

/**
 * A pending card payment was confirmed in the background: the receipt and the transaction and
 * reference ids of its card authorization.
 */
public class PaymentConfirmedBgEvent {

    String receiptId;
    String transactionId;
    String referenceId;

    public PaymentConfirmedBgEvent(String receiptId, String transactionId, String referenceId) {
        this.receiptId = receiptId;
        this.transactionId = transactionId;
        this.referenceId = referenceId;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getReferenceId() {
        return referenceId;
    }
}
