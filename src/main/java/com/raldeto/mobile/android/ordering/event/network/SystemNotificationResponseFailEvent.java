/*
 * Carries the error response of a failed system-notification request in one field, which the
 * constructor sets and the getter and setter expose.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

/**
 * Event posted to EventBus when system notification request fails
 * 
 */
public class SystemNotificationResponseFailEvent {
    DefaultErrorResponse errorResponse;

    public SystemNotificationResponseFailEvent(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public DefaultErrorResponse getErrorResponse() {
        return errorResponse;
    }

    /**
     * Replaces the response that any later reader of this event will get.
     */
    public void setErrorResponse(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }
}
