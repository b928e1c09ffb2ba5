/*
 * Wraps the DefaultErrorResponse from a failed ProPay request. Its getter and setter read and
 * replace the single field.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

public class PropayResponseFailEvent {

    DefaultErrorResponse errorResponse;


    public PropayResponseFailEvent(DefaultErrorResponse errorResponse) {

        // Stored as passed, with no null check.
        this.errorResponse = errorResponse;
    }

    public DefaultErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }
}
