package com.raldeto.mobile.android.ordering.event;

/**
 *Event which fires from the send receipt interface to open other payments fragment
 */
public class OpenOtherPaymentEvent {
}
