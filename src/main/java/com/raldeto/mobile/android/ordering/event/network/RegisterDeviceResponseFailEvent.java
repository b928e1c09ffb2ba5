/*
 * Holds the error response from a failed device registration. The value is fixed at construction
 * and has only a getter.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

public class RegisterDeviceResponseFailEvent {

    DefaultErrorResponse errorResponse;


    public RegisterDeviceResponseFailEvent(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public DefaultErrorResponse getErrorResponse() {
        return errorResponse;
    }
}
