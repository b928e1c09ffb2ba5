/*
 * Contract for scheduling periodic session-token renewal and stopping it.
 */
package com.raldeto.mobile.android.ordering.manager;

public interface TokenExpirationManager
{
    void start(boolean persistedLogin, int delayOnStart);
    void stop();
    void renewToken();
}
