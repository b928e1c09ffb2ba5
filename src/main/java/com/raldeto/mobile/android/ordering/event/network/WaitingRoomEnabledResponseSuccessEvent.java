/*
 * Carries a successful answer on whether a club's waiting room is on, with response headers. Only
 * the answer has a getter; the headers stay package-private.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.response.WaitingRoomEnabledResp;
import java.util.Map;

/**
 * Whether a club's waiting room is on.
 */
public class WaitingRoomEnabledResponseSuccessEvent {

    WaitingRoomEnabledResp resp;
    Map<String, String> respHeaders;

    /**
     * Stores both references as passed, without copying the header map.
     */
    public WaitingRoomEnabledResponseSuccessEvent(WaitingRoomEnabledResp resp, Map<String, String> respHeaders) {
        this.resp = resp;
        this.respHeaders = respHeaders;
    }

    public WaitingRoomEnabledResp getResp() {
        return resp;
    }
}
