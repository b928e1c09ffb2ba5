/*
 * Carries the card processor's successful answer to a payment together with its response headers.
 * Subscribers read the answer through getPropayResp; the headers have no getter.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.response.PropayResp;
import java.util.Map;

/**
 * Answer of the card processor to a card payment.
 */
public class PropayResponseSuccessEvent {

    PropayResp propayResp;
    Map<String, String> respHeaders;

    /**
     * Keeps both references as passed, without copying the header map.
     */
    public PropayResponseSuccessEvent(PropayResp propayResp, Map<String, String> respHeaders) {
        this.propayResp = propayResp;
        this.respHeaders = respHeaders;
    }

    public PropayResp getPropayResp() {
        return propayResp;
    }
}
