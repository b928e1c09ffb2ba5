/*
 * Carries a DefaultErrorResponse plus an optional uid string, and setters can replace either one
 * after construction.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

public class AuthRenewResponseFailEvent {
    DefaultErrorResponse errorResponse;
    String uid;

    /**
     * This constructor leaves uid null, so getUid returns null unless the two-argument constructor
     * was used or setUid was called before the value is read.
     */
    public AuthRenewResponseFailEvent(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public DefaultErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public String getUid() {
        return uid;
    }

    public void setErrorResponse(DefaultErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public AuthRenewResponseFailEvent(DefaultErrorResponse errorResponse, String uid) {
        this.uid = uid;
        this.errorResponse = errorResponse;
    }
}
