package com.raldeto.mobile.android.ordering.event.contact;

import com.raldeto.mobile.android.ordering.model.contact.Contact;

/**
 * The user chose an existing customer to overwrite with the one being saved.
 */
public class OverwriteContactEvent {

    Contact contact;

    public OverwriteContactEvent(Contact contact) {
        this.contact = contact;
    }

    public Contact getContact() {
        return contact;
    }
}
