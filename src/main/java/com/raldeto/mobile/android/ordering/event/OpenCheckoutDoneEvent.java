package com.raldeto.mobile.android.ordering.event;

/**
 * event which fires to open checkout page.
 */
public class OpenCheckoutDoneEvent {
}
