package com.raldeto.mobile.android.application;

import com.raldeto.mobile.android.models.User;

/**
 * This class represents the current authenticated user's information.
 */
public class Session {

    /**
     * Null until setAuthenticatedUser runs; BaseApplication starts with an empty session.
     */
    private User authenticatedUser;

    public final User getAuthenticatedUser() {
        return this.authenticatedUser;
    }

    public void setAuthenticatedUser(final User user) {
        this.authenticatedUser = user;
    }
}
