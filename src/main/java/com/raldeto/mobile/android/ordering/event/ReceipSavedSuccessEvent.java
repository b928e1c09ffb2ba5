package com.raldeto.mobile.android.ordering.event;

/**
 * Event which fires when a receipt has been successfully saved.
 */
public class ReceipSavedSuccessEvent {
}
