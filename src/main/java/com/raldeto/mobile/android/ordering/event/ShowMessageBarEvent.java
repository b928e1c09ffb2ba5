package com.raldeto.mobile.android.ordering.event;

/**
 * Asks the activity to show a message in its message bar.
 */
public class ShowMessageBarEvent {

    String message;

    public ShowMessageBarEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
