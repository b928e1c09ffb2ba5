package com.raldeto.mobile.android.ordering.event;

/**
 * Number of receipts still to be sent to the server.
 */
public class ReceiptPendingSyncEvent {

    long count;

    public ReceiptPendingSyncEvent(long count) {
        this.count = count;
    }

    public long getCount() {
        return count;
    }
}
