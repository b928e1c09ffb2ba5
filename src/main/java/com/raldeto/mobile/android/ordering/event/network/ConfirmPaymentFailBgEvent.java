/*
 * Same shape as ConfirmPaymentFailEvent, one DefaultErrorResponse with getter and setter, so the
 * two are told apart only by their class.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

public class ConfirmPaymentFailBgEvent {
    DefaultErrorResponse errorResponse;

    public ConfirmPaymentFailBgEvent(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public DefaultErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }
}
