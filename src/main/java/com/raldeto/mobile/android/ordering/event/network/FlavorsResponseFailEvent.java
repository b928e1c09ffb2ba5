/*
 * Carries the DefaultErrorResponse for a failed flavors request in one mutable field, which the
 * getter reads and the setter replaces.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

public class FlavorsResponseFailEvent {

    DefaultErrorResponse errorResponse;


    public FlavorsResponseFailEvent(DefaultErrorResponse errorResponse) {

        // The reference is stored as passed, so a null error response stays null and the getter
        // returns null.
        this.errorResponse = errorResponse;
    }

    public DefaultErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }
}
