package com.raldeto.mobile.android.ordering.event.network;

/**
 * Asks the controller for one contact of an owner.
 */
public class ContactRequestEvent {

    String contactId;
    String ownerId;

    public ContactRequestEvent(String contactId, String ownerId) {
        this.contactId = contactId;
        this.ownerId = ownerId;
    }

    public String getContactId() {
        return contactId;
    }

    public String getOwnerId() {
        return ownerId;
    }
}
