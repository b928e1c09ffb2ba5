/*
 * Asks for an operator list refresh and records in a fixed flag whether it is for checkout.
 */
package com.raldeto.mobile.android.ordering.event.network;

public class RefreshOperatorListEvent {


    boolean isCheckout;


    public RefreshOperatorListEvent(boolean isCheckout) {
        this.isCheckout = isCheckout;
    }

    public boolean isCheckout() {
        return isCheckout;
    }
}
