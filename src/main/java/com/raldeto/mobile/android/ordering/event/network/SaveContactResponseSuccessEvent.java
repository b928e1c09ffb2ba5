/*
 * Carries a successful save-customer answer and its response headers. Subscribers read the answer
 * through getResp; no getter exposes the headers.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.response.SaveContactResp;
import java.util.Map;

/**
 * Answer to saving a customer.
 */
public class SaveContactResponseSuccessEvent {

    SaveContactResp resp;
    Map<String, String> respHeaders;

    /**
     * Keeps both arguments as passed, null included.
     */
    public SaveContactResponseSuccessEvent(SaveContactResp resp, Map<String, String> respHeaders) {
        this.resp = resp;
        this.respHeaders = respHeaders;
    }

    public SaveContactResp getResp() {
        return resp;
    }
}
