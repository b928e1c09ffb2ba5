/*
 * Carries the error response of a failed search DsPm request as its only state, set in the
 * constructor and replaceable through the setter.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

/**
 * Event posted to EventBus when search dspm returns failure
 * 
 */
public class SearchDsPmResponseFailEvent {
    DefaultErrorResponse errorResponse;

    public SearchDsPmResponseFailEvent(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public DefaultErrorResponse getErrorResponse() {
        return errorResponse;
    }

    /**
     * Overwrites the stored response, so any code holding this event sees the new value.
     */
    public void setErrorResponse(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }
}
