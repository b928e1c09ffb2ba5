/*
 * Carries a Contact and a create flag, plus an optional CheckIn that is attached separately. The
 * constructor sets only the customer and the flag.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.contact.CheckIn;
import com.raldeto.mobile.android.ordering.model.contact.Contact;

public class OpenNewCustomerEvent {


    Contact customer;
    /**
     * The check-in stays null until setCheckIn is called, so getCheckIn returns null for an event
     * built only through the constructor.
     */
    CheckIn checkIn;
    boolean create;


    public OpenNewCustomerEvent(Contact customer, boolean create) {
        this.customer = customer;
        this.create = create;
    }


    public CheckIn getCheckIn() {
        return checkIn;
    }

    public Contact getCustomer() {
        return customer;
    }

    public boolean isCreate() {
        return create;
    }


    public void setCheckIn(CheckIn checkIn) {
        this.checkIn = checkIn;
    }

    public void setCreate(boolean create) {
        this.create = create;
    }

    public void setCustomer(Contact customer) {
        this.customer = customer;
    }
}
