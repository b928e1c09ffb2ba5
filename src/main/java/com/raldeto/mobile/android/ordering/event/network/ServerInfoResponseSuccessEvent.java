/*
 * Carries a successful server-info answer and its response headers. Subscribers read the answer
 * through getResp; the headers field has no getter.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.response.ServerInfoResp;
import java.util.Map;

/**
 * Server date and order month.
 */
public class ServerInfoResponseSuccessEvent {

    ServerInfoResp resp;
    Map<String, String> respHeaders;

    /**
     * Keeps both arguments as passed, null included.
     */
    public ServerInfoResponseSuccessEvent(ServerInfoResp resp, Map<String, String> respHeaders) {
        this.resp = resp;
        this.respHeaders = respHeaders;
    }

    public ServerInfoResp getResp() {
        return resp;
    }
}
