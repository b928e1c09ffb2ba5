package com.raldeto.mobile.android.ordering.event.network;

/**
 * Asks the controller to renew the session token for the caller with this uid.
 */
public class AuthRenewRequestEvent {

    String uid;

    public AuthRenewRequestEvent(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
