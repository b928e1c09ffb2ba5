/*
 * Carries a successful NutritionClubsResp together with its header map and a checkout flag. The
 * response and the headers can be replaced through setters after construction.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.response.NutritionClubsResp;

import java.util.Map;

public class NutritionClubsResponseSuccessEvent {

    NutritionClubsResp resp;
    Map<String, String> respHeaders;
    /**
     * The checkout flag has no setter and can be changed only by direct field access within this
     * package. isCheckout() returns whatever value the constructor received.
     */
    boolean isCheckout;


    public NutritionClubsResponseSuccessEvent(NutritionClubsResp resp, Map<String, String> respHeaders, boolean isCheckout) {
        this.resp = resp;
        this.respHeaders = respHeaders;
        this.isCheckout = isCheckout;
    }

    public NutritionClubsResp getResp() {
        return resp;
    }

    public Map<String, String> getRespHeaders() {
        return respHeaders;
    }


    public boolean isCheckout() {
        return isCheckout;
    }

    public void setResp(NutritionClubsResp resp) {
        this.resp = resp;
    }

    public void setRespHeaders(Map<String, String> respHeaders) {
        this.respHeaders = respHeaders;
    }
}
