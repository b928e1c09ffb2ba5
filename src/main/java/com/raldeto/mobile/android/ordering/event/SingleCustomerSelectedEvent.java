package com.raldeto.mobile.android.ordering.event;

import com.raldeto.mobile.android.ordering.model.contact.Contact;

/**
 * Event which fires after we select a single client from the pager by tapping on the customer info
 */
public class SingleCustomerSelectedEvent {

    Contact contact;
    boolean valid;

    /**
     * Validity is not computed here; the sender decides it and the flag travels beside the
     * contact, both replaceable by setters.
     */
    public SingleCustomerSelectedEvent(Contact contact, boolean valid) {
        this.contact = contact;
        this.valid = valid;
    }

    public Contact getContact() {
        return contact;
    }

    public boolean isValid() {
        return valid;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
