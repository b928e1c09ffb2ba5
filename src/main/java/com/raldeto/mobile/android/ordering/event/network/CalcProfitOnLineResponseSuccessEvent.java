/*
 * Pairs the server's profit result with the response headers. Only the body has a getter, so
 * subscribers read the result through this class but not the headers.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.response.CalcProfitResp;
import java.util.Map;

/**
 * Profit of the cart as the server calculated it.
 */
public class CalcProfitOnLineResponseSuccessEvent {

    CalcProfitResp resp;
    Map<String, String> respHeaders;

    public CalcProfitOnLineResponseSuccessEvent(CalcProfitResp resp, Map<String, String> respHeaders) {
        this.resp = resp;
        this.respHeaders = respHeaders;
    }

    public CalcProfitResp getResp() {
        return resp;
    }
}
