package com.raldeto.mobile.android.ordering.event;

/**
 * Warning about a customer, shown in ContactWarningDlgFragment. edit shows the button that goes
 * back to editing the customer; the one-argument form, used for the contact-data warnings, shows it.
 */
public class CustomerWarningEvent {

    String message;
    boolean edit;

    public CustomerWarningEvent(String message) {
        this.message = message;
        this.edit = true;
    }

    public CustomerWarningEvent(String message, boolean edit) {
        this.message = message;
        this.edit = edit;
    }

    public String getMessage() {
        return message;
    }

    public boolean isEdit() {
        return edit;
    }
}
