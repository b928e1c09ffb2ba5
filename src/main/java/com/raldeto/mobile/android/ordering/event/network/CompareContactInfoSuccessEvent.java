package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.response.CompareContactInfoResp;
import java.util.Map;

/**
 * Result of comparing a customer with the contact data the server holds.
 */
public class CompareContactInfoSuccessEvent {

    CompareContactInfoResp resp;
    Map<String, String> respHeaders;

    public CompareContactInfoSuccessEvent(CompareContactInfoResp resp, Map<String, String> respHeaders) {
        this.resp = resp;
        this.respHeaders = respHeaders;
    }

    public CompareContactInfoResp getResp() {
        return resp;
    }
}
