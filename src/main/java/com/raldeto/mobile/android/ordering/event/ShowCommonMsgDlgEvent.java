package com.raldeto.mobile.android.ordering.event;

/**
 * Asks the activity to show a message dialog.
 */
public class ShowCommonMsgDlgEvent {

    String title;
    String message;

    public ShowCommonMsgDlgEvent(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
