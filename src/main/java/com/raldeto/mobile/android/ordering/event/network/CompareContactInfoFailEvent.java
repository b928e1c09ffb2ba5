/*
 * Holds one DefaultErrorResponse, set at construction and replaceable later; the class adds no
 * behavior beyond the getter and setter.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

public class CompareContactInfoFailEvent {
    DefaultErrorResponse errorResponse;

    public CompareContactInfoFailEvent(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public DefaultErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }
}
