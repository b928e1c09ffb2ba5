package com.raldeto.mobile.android.ordering.event;

/**
 * event which fires after we try to pay for a consumption which has not been added to backend yet.
 * event fires can not retrieve consumption token id error.
 */
public class TokenIdEvent {
    // empty event. jast to get the message.
}
