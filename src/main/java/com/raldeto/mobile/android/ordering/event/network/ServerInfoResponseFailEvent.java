/*
 * Carries the error response of a failed server-details call as its only state, set in the
 * constructor and replaceable through the setter.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

/**
 * Event posted to EventBus when server details api fails
 * 
 */
public class ServerInfoResponseFailEvent {
    /**
     * Package-private, so same-package code can read it without the getter.
     */
    DefaultErrorResponse errorResponse;

    public ServerInfoResponseFailEvent(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public DefaultErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

}
