/*
 * Carries one DefaultErrorResponse with no logic; null passes through unchanged, and same-package
 * code can also write the field directly.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

public class ContactResponseFailEvent {
    DefaultErrorResponse errorResponse;

    public ContactResponseFailEvent(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public DefaultErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }
}
