package com.raldeto.mobile.android.ordering.event;

import com.raldeto.mobile.android.ordering.model.contact.Contact;

/**
 * Posted after a customer was deleted on the server and from the local store.
 */
public class ContactDeletedEvent {

    Contact contact;

    public ContactDeletedEvent(Contact contact) {
        this.contact = contact;
    }
}
