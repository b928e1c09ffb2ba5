package com.raldeto.mobile.android.ordering.event.contact;

import com.raldeto.mobile.android.ordering.model.contact.Contact;

/**
 * Result of a distributor search by id and last name.
 */
public class DistributorFoundEvent {

    Contact contact;

    public DistributorFoundEvent(Contact contact) {
        this.contact = contact;
    }

    public Contact getContact() {
        return contact;
    }
}
