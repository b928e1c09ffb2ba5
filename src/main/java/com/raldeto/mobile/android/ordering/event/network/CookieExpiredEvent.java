/*
 * Carries no data; only the type itself sets it apart.
 */
package com.raldeto.mobile.android.ordering.event.network;

public class CookieExpiredEvent {

    public CookieExpiredEvent() {
    }
}
