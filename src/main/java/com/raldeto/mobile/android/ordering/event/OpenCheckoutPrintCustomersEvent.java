package com.raldeto.mobile.android.ordering.event;

/**
 * Event to open only checkpoint print customers page.
 */
public class OpenCheckoutPrintCustomersEvent {

}
