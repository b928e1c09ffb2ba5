package com.raldeto.mobile.android.ordering.event;

import com.raldeto.mobile.android.ordering.model.contact.Contact;

/**
 * Event which fires when a new user was successfully saved on the online server
 */
public class SavedContactSuccessEvent {
    Contact contact;

    /**
     * No setter, so the contact reference stays the one passed in.
     */
    public SavedContactSuccessEvent(Contact contact) {
        this.contact = contact;
    }

    public Contact getContact() {
        return contact;
    }
}
