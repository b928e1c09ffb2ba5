/*
 * Pairs a receipt id with a customer phone number for an SMS receipt request; the constructor's
 * phoneNum argument fills customerPhone, which the lowercase-c accessors getcustomerPhone and
 * setcustomerPhone read or replace.
 */
package com.raldeto.mobile.android.ordering.model.request.receipt;

/**
 * Request to send a receipt to a customer's phone.
 */
public class ReceiptSmsRequest {

    String receiptId;
    String customerPhone;
    public ReceiptSmsRequest(String receiptId, String phoneNum) {
        this.receiptId = receiptId;
        this.customerPhone = phoneNum;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getcustomerPhone() {
        return customerPhone;
    }

    public void setReceiptId(String receiptId) {
        this.receiptId = receiptId;
    }

    public void setcustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }
}
