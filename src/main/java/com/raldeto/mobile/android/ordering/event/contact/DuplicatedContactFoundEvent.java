/*
 * Holds a list of contacts exactly as the caller passed it; the constructor and setter keep the
 * same list reference, so later edits to that list show through the getter.
 */
package com.raldeto.mobile.android.ordering.event.contact;

import com.raldeto.mobile.android.ordering.model.contact.Contact;

import java.util.List;

public class DuplicatedContactFoundEvent {
    List<Contact> duplicatedContacts;

    public DuplicatedContactFoundEvent(List<Contact> duplicatedContacts) {
        this.duplicatedContacts = duplicatedContacts;
    }

    public List<Contact> getDuplicatedContacts() {
        return duplicatedContacts;
    }

    public void setDuplicatedContacts(List<Contact> duplicatedContacts) {
        this.duplicatedContacts = duplicatedContacts;
    }
}
