/*
 * Holds one DefaultErrorResponse and nothing else; the constructor sets it, the setter may replace
 * it, and same-package code can assign the field directly.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

public class AuthResponseFailEvent {
    DefaultErrorResponse errorResponse;

    public AuthResponseFailEvent(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public DefaultErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }
}
