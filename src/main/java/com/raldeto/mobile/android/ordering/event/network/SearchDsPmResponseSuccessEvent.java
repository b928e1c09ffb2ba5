/*
 * Carries the distributor found by a search, already parsed as a Contact, with the response
 * headers; only the Contact has a getter.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.contact.Contact;
import java.util.Map;

/**
 * The distributor found by id and last name.
 */
public class SearchDsPmResponseSuccessEvent {

    Contact resp;
    Map<String, String> respHeaders;

    /**
     * Stores both references as passed.
     */
    public SearchDsPmResponseSuccessEvent(Contact resp, Map<String, String> respHeaders) {
        this.resp = resp;
        this.respHeaders = respHeaders;
    }

    public Contact getResp() {
        return resp;
    }
}
