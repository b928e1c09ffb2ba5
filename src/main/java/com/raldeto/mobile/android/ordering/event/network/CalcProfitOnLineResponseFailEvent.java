/*
 * A single-field holder for a DefaultErrorResponse, set through the constructor and replaceable
 * through the setter; it has no logic and no checks on null.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

public class CalcProfitOnLineResponseFailEvent {
    DefaultErrorResponse errorResponse;

    public CalcProfitOnLineResponseFailEvent(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public DefaultErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }
}
