/*
 * Holds the error response from a failed push install. There is no setter, so the value is fixed
 * when the object is built.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

public class InstallPushResponseFailEvent {

    DefaultErrorResponse errorResponse;


    public InstallPushResponseFailEvent(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public DefaultErrorResponse getErrorResponse() {
        return errorResponse;
    }
}
