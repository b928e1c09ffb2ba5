/*
 * Wraps the parsed set of receipt ids that the server reserved, together with the response
 * headers. getResp returns the stored response object, and the headers cannot be read through this
 * class.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.response.PreGeneratedReceiptIdsResp;
import java.util.Map;

/**
 * Receipt ids the server reserved for receipts made offline.
 */
public class PreGeneratedReceiptIdsResponseSuccessEvent {

    PreGeneratedReceiptIdsResp resp;
    Map<String, String> respHeaders;

    public PreGeneratedReceiptIdsResponseSuccessEvent(PreGeneratedReceiptIdsResp resp, Map<String, String> respHeaders) {
        this.resp = resp;
        this.respHeaders = respHeaders;
    }

    public PreGeneratedReceiptIdsResp getResp() {
        return resp;
    }
}
