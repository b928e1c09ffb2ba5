/*
 * Holds a CatalogResp and its okhttp Headers, both set by the constructor and replaceable by
 * setters.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.response.CatalogResp;

import okhttp3.Headers;

public class CatalogResponseSuccessEvent {
    CatalogResp resp;
    /**
     * Typed as Headers, unlike the Map used for headers in other success events.
     */
    Headers respHeaders;

    /**
     * okhttp Headers looks names up case-insensitively and its get returns the last value when a
     * name repeats, so readers behave differently from a Map lookup.
     */
    public CatalogResponseSuccessEvent(CatalogResp resp, Headers respHeaders) {
        this.resp = resp;
        this.respHeaders = respHeaders;
    }

    public CatalogResp getResp() {
        return resp;
    }

    public Headers getRespHeaders() {
        return respHeaders;
    }

    public void setResp(CatalogResp resp) {
        this.resp = resp;
    }

    public void setRespHeaders(Headers respHeaders) {
        this.respHeaders = respHeaders;
    }
}
