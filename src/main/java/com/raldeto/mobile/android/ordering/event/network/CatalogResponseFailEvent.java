/*
 * Holds a single DefaultErrorResponse behind a getter and setter; null is accepted unchanged, and
 * the package-private field can be written directly within the package.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

public class CatalogResponseFailEvent {
    DefaultErrorResponse errorResponse;

    public CatalogResponseFailEvent(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public DefaultErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }
}
