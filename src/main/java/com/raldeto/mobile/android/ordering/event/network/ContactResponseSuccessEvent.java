/*
 * Wraps one parsed contact and the response headers of its request. getResp returns that same
 * contact object, not a copy.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.contact.Contact;
import java.util.Map;

/**
 * One contact, as the server sent it.
 */
public class ContactResponseSuccessEvent {

    Contact resp;
    Map<String, String> respHeaders;

    public ContactResponseSuccessEvent(Contact resp, Map<String, String> respHeaders) {
        this.resp = resp;
        this.respHeaders = respHeaders;
    }

    public Contact getResp() {
        return resp;
    }
}
