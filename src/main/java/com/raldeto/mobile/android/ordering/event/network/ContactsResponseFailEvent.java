/*
 * Holds one DefaultErrorResponse behind a getter and setter; nothing is validated, and the
 * package-private field can also be replaced directly.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

public class ContactsResponseFailEvent {
    DefaultErrorResponse errorResponse;

    public ContactsResponseFailEvent(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public DefaultErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }
}
