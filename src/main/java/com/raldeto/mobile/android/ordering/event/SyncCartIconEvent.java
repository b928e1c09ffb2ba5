package com.raldeto.mobile.android.ordering.event;

/**
 * Number of items in the cart, for the cart badge.
 */
public class SyncCartIconEvent {

    int qty;

    public SyncCartIconEvent(int qty) {
        this.qty = qty;
    }

    public int getQty() {
        return qty;
    }
}
