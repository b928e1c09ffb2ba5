/*
 * Wraps a single DefaultErrorResponse with a getter and setter and no logic; the field is
 * package-private, so same-package code can also replace it without the setter.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

public class AuthLogoutResponseFailEvent {
    DefaultErrorResponse errorResponse;

    public AuthLogoutResponseFailEvent(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public DefaultErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }
}
