package com.raldeto.mobile.android.ordering.event;

/**
 * Event which fires to notify the contacts fragment, that it needs to refresh the operators list.
 */
public class SelectOpertaorGoesToEvent {
    // empty event, just to get the message
}
