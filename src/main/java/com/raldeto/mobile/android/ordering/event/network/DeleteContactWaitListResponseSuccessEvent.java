package com.raldeto.mobile.android.ordering.event.network;

import java.util.Map;

/**
 * A check-in was removed from the waiting room on the server.
 */
public class DeleteContactWaitListResponseSuccessEvent {

    Void resp;
    Map<String, String> respHeaders;

    public DeleteContactWaitListResponseSuccessEvent(Void resp, Map<String, String> respHeaders) {
        this.resp = resp;
        this.respHeaders = respHeaders;
    }
}
