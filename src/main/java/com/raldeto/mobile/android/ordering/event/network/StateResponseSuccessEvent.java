/*
 * Carries the states answer and its response headers; neither field has a getter, so only code in
 * this package reads them.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.response.StatesResp;
import java.util.Map;

/**
 * States the server sent.
 */
public class StateResponseSuccessEvent {

    StatesResp resp;
    Map<String, String> respHeaders;

    public StateResponseSuccessEvent(StatesResp resp, Map<String, String> respHeaders) {
        this.resp = resp;
        this.respHeaders = respHeaders;
    }
}
