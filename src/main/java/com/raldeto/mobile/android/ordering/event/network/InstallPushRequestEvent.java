package com.raldeto.mobile.android.ordering.event.network;

/**
 * Asks the controller to register this install for push messages with its push token.
 */
public class InstallPushRequestEvent {

    String token;

    public InstallPushRequestEvent(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
