package com.raldeto.mobile.android.ordering.event;

/**
 * Number of customers selected in the customer picker.
 */
public class SetCustomerCountEvent {

    int count;

    public SetCustomerCountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
