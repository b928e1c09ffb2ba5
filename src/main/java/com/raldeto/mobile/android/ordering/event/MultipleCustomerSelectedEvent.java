package com.raldeto.mobile.android.ordering.event;

import com.raldeto.mobile.android.ordering.model.contact.Contact;
import java.util.List;

/**
 * More than one customer was picked for the sale.
 */
public class MultipleCustomerSelectedEvent {

    List<Contact> contactList;

    public MultipleCustomerSelectedEvent(List<Contact> contactList) {
        this.contactList = contactList;
    }

    public List<Contact> getContactList() {
        return contactList;
    }
}
