package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.response.FlavorsResp;

import l8.ResponseHeaders;

/**
 * Pairs the parsed flavors response with its headers. Unlike the sibling success events, the
 * headers are a ResponseHeaders, not a Map.
 */
public class FlavorsResponseSuccessEvent {

    FlavorsResp resp;
    ResponseHeaders respHeaders;


    public FlavorsResponseSuccessEvent(FlavorsResp resp, ResponseHeaders respHeaders) {
        this.resp = resp;
        this.respHeaders = respHeaders;
    }

    public FlavorsResp getResp() {
        return resp;
    }

    public ResponseHeaders getRespHeaders() {
        return respHeaders;
    }


    public void setResp(FlavorsResp resp) {
        this.resp = resp;
    }

    public void setRespHeaders(ResponseHeaders respHeaders) {
        this.respHeaders = respHeaders;
    }
}
