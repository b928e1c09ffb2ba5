package com.raldeto.mobile.android.ordering.application;

/**
 * Lets components ask the foreground activity to interact with the user.
 */

public interface DeviceInteraction {

    /**
     * Shows a message to the user via a Toast.
     * @param toastMessage: The message we want to display.
     * @param resourceToastLength: The toast display length.
     *
     * **/
    void showToast(final String toastMessage, final int resourceToastLength);
}
