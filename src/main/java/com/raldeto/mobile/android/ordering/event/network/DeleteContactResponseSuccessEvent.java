/*
 * resp is typed Void, so it can only be null. The event just signals success, and its stored
 * headers have no getter.
 */
package com.raldeto.mobile.android.ordering.event.network;

import java.util.Map;

/**
 * A contact was deleted on the server.
 */
public class DeleteContactResponseSuccessEvent {

    Void resp;
    Map<String, String> respHeaders;

    public DeleteContactResponseSuccessEvent(Void resp, Map<String, String> respHeaders) {
        this.resp = resp;
        this.respHeaders = respHeaders;
    }
}
