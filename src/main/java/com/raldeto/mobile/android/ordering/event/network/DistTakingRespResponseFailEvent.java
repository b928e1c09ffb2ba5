/*
 * A one-field holder for a DefaultErrorResponse with getter and setter; same-package code may also
 * assign the field without going through them.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

public class DistTakingRespResponseFailEvent {
    DefaultErrorResponse errorResponse;

    public DistTakingRespResponseFailEvent(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public DefaultErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }
}
