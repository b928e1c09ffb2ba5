/*
 * Holds one parsed page of contacts with its response headers. getResp hands back the page object
 * exactly as it was stored.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.response.ContactsResp;
import java.util.Map;

/**
 * A page of contacts.
 */
public class ContactsResponseSuccessEvent {

    ContactsResp resp;
    Map<String, String> respHeaders;

    public ContactsResponseSuccessEvent(ContactsResp resp, Map<String, String> respHeaders) {
        this.resp = resp;
        this.respHeaders = respHeaders;
    }

    public ContactsResp getResp() {
        return resp;
    }
}
