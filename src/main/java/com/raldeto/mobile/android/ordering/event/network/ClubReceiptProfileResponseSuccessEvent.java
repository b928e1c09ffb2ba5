/*
 * Wraps a club's parsed receipt profile together with the response headers. Only getResp exposes
 * anything, so the stored headers are not reachable through this class.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.response.ClubReceiptProfileResp;
import java.util.Map;

/**
 * Receipt profile and settings of a club.
 */
public class ClubReceiptProfileResponseSuccessEvent {

    ClubReceiptProfileResp resp;
    Map<String, String> respHeaders;

    public ClubReceiptProfileResponseSuccessEvent(ClubReceiptProfileResp resp, Map<String, String> respHeaders) {
        this.resp = resp;
        this.respHeaders = respHeaders;
    }

    public ClubReceiptProfileResp getResp() {
        return resp;
    }
}
