package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.request.AuthRequest;

/**
 * Asks the controller to sign in with these credentials.
 */
public class AuthRequestEvent {

    AuthRequest auth;

    public AuthRequestEvent(AuthRequest auth) {
        this.auth = auth;
    }

    public AuthRequest getAuth() {
        return auth;
    }
}
