package com.raldeto.mobile.android.ordering.event.network;

/**
 * Asks the controller to sign the user out on the server; key is the refresh token.
 */
public class AuthLogoutRequestEvent {

    String key;

    public AuthLogoutRequestEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
