/*
 * Carries a successful answer to saving a customer's club data, with the response headers. Only
 * the answer has a getter; the headers stay package-private.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.response.SaveContactAddInfoResp;
import java.util.Map;

/**
 * Answer to saving a customer's club data.
 */
public class SaveContactAddInfoResponseSuccessEvent {

    SaveContactAddInfoResp resp;
    Map<String, String> respHeaders;

    /**
     * Stores both references as passed, without copying the header map.
     */
    public SaveContactAddInfoResponseSuccessEvent(SaveContactAddInfoResp resp, Map<String, String> respHeaders) {
        this.resp = resp;
        this.respHeaders = respHeaders;
    }

    public SaveContactAddInfoResp getResp() {
        return resp;
    }
}
