/*
 * Carries a successful receipt-profile answer and its response headers. Only the answer is
 * reachable through getResp; the headers field stays package-private.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.response.ReceiptProfileResp;
import java.util.Map;

/**
 * Receipt profile of the user.
 */
public class ReceiptProfileResponseSuccessEvent {

    ReceiptProfileResp resp;
    Map<String, String> respHeaders;

    /**
     * Stores both arguments as passed, null included.
     */
    public ReceiptProfileResponseSuccessEvent(ReceiptProfileResp resp, Map<String, String> respHeaders) {
        this.resp = resp;
        this.respHeaders = respHeaders;
    }

    public ReceiptProfileResp getResp() {
        return resp;
    }
}
