/*
 * A holder for a single DefaultErrorResponse: the constructor stores it, the getter returns it,
 * and the setter replaces it without any checks.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

public class ConsumptionPlansResponseFailEvent {
    DefaultErrorResponse errorResponse;

    public ConsumptionPlansResponseFailEvent(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public DefaultErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }
}
