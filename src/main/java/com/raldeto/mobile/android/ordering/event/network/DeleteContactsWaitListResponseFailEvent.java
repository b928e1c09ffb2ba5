/*
 * Holds a DefaultErrorResponse and nothing else; the constructor and setter both store whatever
 * reference they receive, null included, with no checks.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

public class DeleteContactsWaitListResponseFailEvent {
    DefaultErrorResponse errorResponse;

    public DeleteContactsWaitListResponseFailEvent(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public DefaultErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }
}
