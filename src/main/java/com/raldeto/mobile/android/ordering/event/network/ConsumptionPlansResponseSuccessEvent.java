/*
 * Carries a club's parsed consumption plans along with the response headers. Subscribers get the
 * plans through getResp, and the headers have no accessor.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.response.ConsumptionPlansResp;
import java.util.Map;

/**
 * Consumption plans of a club.
 */
public class ConsumptionPlansResponseSuccessEvent {

    ConsumptionPlansResp resp;
    Map<String, String> respHeaders;

    public ConsumptionPlansResponseSuccessEvent(ConsumptionPlansResp resp, Map<String, String> respHeaders) {
        this.resp = resp;
        this.respHeaders = respHeaders;
    }

    public ConsumptionPlansResp getResp() {
        return resp;
    }
}
