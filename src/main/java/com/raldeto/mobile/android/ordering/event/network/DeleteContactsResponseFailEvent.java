/*
 * Wraps a single DefaultErrorResponse, stored by the constructor and replaceable through the
 * setter; the class has no other members or logic.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

public class DeleteContactsResponseFailEvent {
    DefaultErrorResponse errorResponse;

    public DeleteContactsResponseFailEvent(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public DefaultErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }
}
