/*
 * Holds a DefaultErrorResponse and nothing more; its structure matches ConfirmPaymentFailBgEvent,
 * so only the type separates the two.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

public class ConfirmPaymentFailEvent {
    DefaultErrorResponse errorResponse;

    public ConfirmPaymentFailEvent(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public DefaultErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }
}
