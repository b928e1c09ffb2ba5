package com.raldeto.mobile.android.ordering.event;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

/**
 * Event which fires when api rest call fails with common data.
 */
public class CommonFailEvent {
    /**
     * Holds the error body as given, null included; nothing is parsed or checked here.
     */
    DefaultErrorResponse errorResponse;

    public CommonFailEvent(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public DefaultErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }
}
