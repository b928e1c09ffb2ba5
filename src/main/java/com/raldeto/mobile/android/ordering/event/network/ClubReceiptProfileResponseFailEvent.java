/*
 * Wraps a DefaultErrorResponse with no added logic; the constructor stores it, the setter
 * overwrites it, and neither rejects null.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

public class ClubReceiptProfileResponseFailEvent {
    DefaultErrorResponse errorResponse;

    public ClubReceiptProfileResponseFailEvent(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public DefaultErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }
}
