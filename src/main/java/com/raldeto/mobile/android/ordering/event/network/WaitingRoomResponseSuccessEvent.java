/*
 * Carries the successful check-ins answer of a club's waiting room with its response headers.
 * Subscribers read the answer through getResp; the headers have no getter.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.response.WaitingRoomResp;
import java.util.Map;

/**
 * Check-ins of a club's waiting room.
 */
public class WaitingRoomResponseSuccessEvent {

    WaitingRoomResp resp;
    Map<String, String> respHeaders;

    /**
     * Keeps both arguments as passed, null included.
     */
    public WaitingRoomResponseSuccessEvent(WaitingRoomResp resp, Map<String, String> respHeaders) {
        this.resp = resp;
        this.respHeaders = respHeaders;
    }

    public WaitingRoomResp getResp() {
        return resp;
    }
}
