/*
 * Marker with no fields, so only its class carries meaning and any two instances are
 * interchangeable.
 */
package com.raldeto.mobile.android.ordering.event.consumption;

public class OperatorCustomerDeleteFinishesEvent {

    public OperatorCustomerDeleteFinishesEvent() {
    }
}
