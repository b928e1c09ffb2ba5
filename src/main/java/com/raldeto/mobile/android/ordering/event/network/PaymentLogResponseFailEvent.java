/*
 * Wraps the error response from a failed payment log call. The value is set only by the
 * constructor and exposed only through its getter.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

public class PaymentLogResponseFailEvent {

    DefaultErrorResponse errorResponse;


    public PaymentLogResponseFailEvent(DefaultErrorResponse errorResponse) {

        this.errorResponse = errorResponse;
    }

    public DefaultErrorResponse getErrorResponse() {
        return errorResponse;
    }
}
