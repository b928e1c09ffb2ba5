package com.raldeto.mobile.android.ordering.event;

/**
 * Marker type; adding fields would change every subscriber's payload.
 */
public class OpenSendReceiptEvent {
    // empty event, just to get the message
}
