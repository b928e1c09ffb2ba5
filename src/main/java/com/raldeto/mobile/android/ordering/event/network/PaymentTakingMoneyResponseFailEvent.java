/*
 * Carries the DefaultErrorResponse from a failed payment-taking call. The one field is mutable
 * through its setter and readable through its getter.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

public class PaymentTakingMoneyResponseFailEvent {

    DefaultErrorResponse errorResponse;


    public PaymentTakingMoneyResponseFailEvent(DefaultErrorResponse errorResponse) {

        // The value is stored directly, so a null argument leaves the field null.
        this.errorResponse = errorResponse;
    }

    public DefaultErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }
}
