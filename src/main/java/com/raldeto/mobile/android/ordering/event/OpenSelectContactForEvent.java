package com.raldeto.mobile.android.ordering.event;

/**
 * Marker type; adding fields would change every subscriber's payload.
 */
public class OpenSelectContactForEvent {
    // empty event, just to get the message
}
