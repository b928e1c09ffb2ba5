/*
 * Wraps the DefaultErrorResponse from a failed contact import so it can be passed around as a
 * single object.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

public class ImportContactsFailEvent {

    /**
     * The field has package access, so classes in this package can read or replace it without the
     * getter or setter.
     */
    DefaultErrorResponse defaultErrorResponse;


    public ImportContactsFailEvent(DefaultErrorResponse defaultErrorResponse) {
        this.defaultErrorResponse = defaultErrorResponse;
    }

    public DefaultErrorResponse getDefaultErrorResponse() {
        return defaultErrorResponse;
    }

    public void setDefaultErrorResponse(DefaultErrorResponse defaultErrorResponse) {
        this.defaultErrorResponse = defaultErrorResponse;
    }
}
