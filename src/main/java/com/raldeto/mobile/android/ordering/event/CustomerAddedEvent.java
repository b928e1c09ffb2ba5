package com.raldeto.mobile.android.ordering.event;

import com.raldeto.mobile.android.ordering.model.contact.Contact;

/**
 * Event which fires when we add a customer from the customers list.
 */
public class CustomerAddedEvent {

    private Contact customer;

    /**
     * Same shape as CustomerRemovedEvent; only the event type tells subscribers which action
     * happened.
     */
    public CustomerAddedEvent(Contact customer) {
        this.customer = customer;
    }

    public Contact getCustomer() {
        return customer;
    }

    public void setCustomer(Contact customer) {
        this.customer = customer;
    }
}
