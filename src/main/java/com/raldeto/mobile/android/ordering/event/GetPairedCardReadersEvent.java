package com.raldeto.mobile.android.ordering.event;

/**
 * Event to signal that we should get all the paired stripe card readers from the stripe manager.
 */
public class GetPairedCardReadersEvent {
}
