package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.response.FlavorsResp;

import okhttp3.Headers;

/**
 * Pairs the parsed flavors response with its headers. Unlike the sibling success events, the
 * headers are a Headers, not a Map.
 */
public class FlavorsResponseSuccessEvent {

    FlavorsResp resp;
    Headers respHeaders;


    public FlavorsResponseSuccessEvent(FlavorsResp resp, Headers respHeaders) {
        this.resp = resp;
        this.respHeaders = respHeaders;
    }

    public FlavorsResp getResp() {
        return resp;
    }

    public Headers getRespHeaders() {
        return respHeaders;
    }


    public void setResp(FlavorsResp resp) {
        this.resp = resp;
    }

    public void setRespHeaders(Headers respHeaders) {
        this.respHeaders = respHeaders;
    }
}
