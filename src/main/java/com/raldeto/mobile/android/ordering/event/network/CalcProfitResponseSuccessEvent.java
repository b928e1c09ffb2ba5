/*
 * Holds a CalcProfitResp, its headers as a String map, and the ReceiptRequest that goes with them;
 * the response and headers can be replaced later.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptRequest;
import com.raldeto.mobile.android.ordering.model.response.CalcProfitResp;

import java.util.Map;

public class CalcProfitResponseSuccessEvent {
    CalcProfitResp resp;
    Map<String, String> respHeaders;
    /**
     * Assigned only in the constructor, so the receipt stays tied to this object while the other
     * two fields may change; the header map is stored by reference.
     */
    ReceiptRequest currentReceipt;

    public CalcProfitResponseSuccessEvent(CalcProfitResp resp, Map<String, String> respHeaders, ReceiptRequest currentReceipt) {
        this.resp = resp;
        this.respHeaders = respHeaders;
        this.currentReceipt = currentReceipt;
    }

    public ReceiptRequest getCurrentReceipt() {
        return currentReceipt;
    }

    public CalcProfitResp getResp() {
        return resp;
    }

    public Map<String, String> getRespHeaders() {
        return respHeaders;
    }

    public void setResp(CalcProfitResp resp) {
        this.resp = resp;
    }

    public void setRespHeaders(Map<String, String> respHeaders) {
        this.respHeaders = respHeaders;
    }
}
