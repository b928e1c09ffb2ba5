/*
 * Has no fields, so its class alone signals a cart reload.
 */
package com.raldeto.mobile.android.ordering.event.network;

public class ReloadCartEvent {

    public ReloadCartEvent () {
    }
}
