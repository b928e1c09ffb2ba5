/*
 * Bundles the parsed sign-in body with the HTTP response headers, both kept as passed in and each
 * readable through its own getter. Either may be null if the sender passed null.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.response.AuthResp;
import java.util.Map;

/**
 * Sign-in answer of the server, with the response headers.
 */
public class AuthResponseSuccessEvent {

    AuthResp authResp;
    Map<String, String> respHeaders;

    public AuthResponseSuccessEvent(AuthResp authResp, Map<String, String> respHeaders) {
        this.authResp = authResp;
        this.respHeaders = respHeaders;
    }

    public AuthResp getAuthResp() {
        return authResp;
    }

    public Map<String, String> getRespHeaders() {
        return respHeaders;
    }
}
