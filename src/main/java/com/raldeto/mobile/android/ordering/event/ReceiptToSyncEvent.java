package com.raldeto.mobile.android.ordering.event;

/**
 * Number of receipts the sync service is sending.
 */
public class ReceiptToSyncEvent {

    long count;

    public ReceiptToSyncEvent(long count) {
        this.count = count;
    }

    public long getCount() {
        return count;
    }
}
