/*
 * Carries the DefaultErrorResponse from a failed receipt profile request. The field stays mutable
 * through setErrorResponse.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

public class ReceiptProfileResponseFailEvent {

    DefaultErrorResponse errorResponse;


    public ReceiptProfileResponseFailEvent(DefaultErrorResponse errorResponse) {

        // The argument is assigned unchanged, so null stays null.
        this.errorResponse = errorResponse;
    }

    public DefaultErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }
}
