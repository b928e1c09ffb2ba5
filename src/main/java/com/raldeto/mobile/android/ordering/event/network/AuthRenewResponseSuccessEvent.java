/*
 * Bundles an AuthResp, a String-to-String header map and a uid, all replaceable through setters;
 * the map is kept by reference, not copied.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.response.AuthResp;

import java.util.Map;

public class AuthRenewResponseSuccessEvent {
    AuthResp authResp;
    Map<String, String> respHeaders;
    String uid;

    /**
     * The two-argument form leaves uid null, so a reader calling getUid gets null unless setUid
     * follows; the three-argument constructor fills all three fields at once.
     */
    public AuthRenewResponseSuccessEvent(AuthResp authResp, Map<String, String> respHeaders) {
        this.authResp = authResp;
        this.respHeaders = respHeaders;
    }

    public AuthResp getAuthResp() {
        return authResp;
    }

    public Map<String, String> getRespHeaders() {
        return respHeaders;
    }

    public String getUid() {
        return uid;
    }

    public void setAuthResp(AuthResp authResp) {
        this.authResp = authResp;
    }

    public void setRespHeaders(Map<String, String> respHeaders) {
        this.respHeaders = respHeaders;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public AuthRenewResponseSuccessEvent(AuthResp authResp, Map<String, String> respHeaders, String uid) {
        this.uid = uid;
        this.authResp = authResp;
        this.respHeaders = respHeaders;
    }
}
