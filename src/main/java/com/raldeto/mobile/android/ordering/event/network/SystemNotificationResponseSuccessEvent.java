/*
 * Carries a successful system-notifications answer with its response headers, stored as passed.
 * Subscribers read the answer through getResp; the headers have no getter and stay
 * package-private.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.response.SystemNotificationsResp;
import java.util.Map;

/**
 * System notifications of the server (the kill switch among them).
 */
public class SystemNotificationResponseSuccessEvent {

    SystemNotificationsResp resp;
    Map<String, String> respHeaders;

    public SystemNotificationResponseSuccessEvent(SystemNotificationsResp resp, Map<String, String> respHeaders) {
        this.resp = resp;
        this.respHeaders = respHeaders;
    }

    public SystemNotificationsResp getResp() {
        return resp;
    }
}
