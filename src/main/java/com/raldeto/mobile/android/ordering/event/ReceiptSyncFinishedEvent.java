package com.raldeto.mobile.android.ordering.event;

/**
 * event which fires when the receipt is saved.after we drop the syncing flag
 */
public class ReceiptSyncFinishedEvent {
}
