package com.raldeto.mobile.android.ordering.event;

import com.raldeto.mobile.android.ordering.model.contact.Contact;

/**
 * Event which fires when we remove a customer from the customers list.
 */
public class CustomerRemovedEvent {

    private Contact customer;

    /**
     * Same shape as CustomerAddedEvent; only the event type tells subscribers which action
     * happened.
     */
    public CustomerRemovedEvent(Contact customer) {
        this.customer = customer;
    }

    public Contact getCustomer() {
        return customer;
    }

    public void setCustomer(Contact customer) {
        this.customer = customer;
    }
}
