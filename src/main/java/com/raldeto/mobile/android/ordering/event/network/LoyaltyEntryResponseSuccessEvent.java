/*
 * Pairs the CommonBooleanResp from a successful loyalty entry call with the response headers. Both
 * values are set by the constructor and can each be replaced later by a setter.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.CommonBooleanResp;

import java.util.Map;

public class LoyaltyEntryResponseSuccessEvent {

    CommonBooleanResp loyaltyEntryResp;
    /**
     * The headers are a plain String-to-String map, which holds one value per header name. A
     * header that appears more than once must already have been reduced to a single entry by
     * whoever built the map.
     */
    Map<String, String> respHeaders;


    public LoyaltyEntryResponseSuccessEvent(CommonBooleanResp loyaltyEntryResp, Map<String, String> respHeaders) {
        this.loyaltyEntryResp = loyaltyEntryResp;
        this.respHeaders = respHeaders;
    }

    public CommonBooleanResp getLoyaltyEntryResp() {
        return loyaltyEntryResp;
    }

    public Map<String, String> getRespHeaders() {
        return respHeaders;
    }


    public void setLoyaltyEntryResp(CommonBooleanResp loyaltyEntryResp) {
        this.loyaltyEntryResp = loyaltyEntryResp;
    }

    public void setRespHeaders(Map<String, String> respHeaders) {
        this.respHeaders = respHeaders;
    }
}
