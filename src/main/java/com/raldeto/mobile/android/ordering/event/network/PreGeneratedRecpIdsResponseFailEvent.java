/*
 * Wraps the DefaultErrorResponse from a failed request for pre-generated receipt ids. The field
 * can be read and replaced through its accessors.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

public class PreGeneratedRecpIdsResponseFailEvent {

    DefaultErrorResponse errorResponse;


    public PreGeneratedRecpIdsResponseFailEvent(DefaultErrorResponse errorResponse) {

        // The argument is stored without validation, so null is accepted.
        this.errorResponse = errorResponse;
    }

    public DefaultErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }
}
