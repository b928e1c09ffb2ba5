/*
 * Pairs a DefaultErrorResponse with the ReceiptRequest it belongs to; only the error has a setter,
 * so it is the only part meant to change.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptRequest;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

public class CalcProfitResponseFailEvent {
    DefaultErrorResponse errorResponse;
    /**
     * No setter exists for this field, so from outside the package it stays fixed at construction;
     * same-package code can still assign it directly.
     */
    ReceiptRequest currentReceipt;

    public CalcProfitResponseFailEvent(DefaultErrorResponse errorResponse, ReceiptRequest currentReceipt) {
        this.errorResponse = errorResponse;
        this.currentReceipt = currentReceipt;
    }

    public ReceiptRequest getCurrentReceipt() {
        return currentReceipt;
    }

    public DefaultErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }
}
