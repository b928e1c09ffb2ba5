/*
 * Has no state, so only its class carries meaning, as a cart navigation signal.
 */
package com.raldeto.mobile.android.ordering.event.network;

public class NavToCartEvent {
    public NavToCartEvent () {}
}
