package com.raldeto.mobile.android.ordering.event.database;

// This class is used to notify that a contact has changed in the database
public class ContactUpdatedEvent {

    /**
     * Carries no contact, so receivers cannot tell which one changed.
     */
    public ContactUpdatedEvent() {
    }
}
