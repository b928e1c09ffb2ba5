package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.response.CatalogResp;

import l8.w_2;

/**
 * Both fields can be replaced through their setters after construction.
 */
public class CatalogResponseSuccessEvent {
    CatalogResp resp;
    /**
     * Typed as w_2, unlike the Map used for headers in other success events.
     */
    w_2 respHeaders;

    public CatalogResponseSuccessEvent(CatalogResp resp, w_2 respHeaders) {
        this.resp = resp;
        this.respHeaders = respHeaders;
    }

    public CatalogResp getResp() {
        return resp;
    }

    public w_2 getRespHeaders() {
        return respHeaders;
    }

    public void setResp(CatalogResp resp) {
        this.resp = resp;
    }

    public void setRespHeaders(w_2 respHeaders) {
        this.respHeaders = respHeaders;
    }
}
