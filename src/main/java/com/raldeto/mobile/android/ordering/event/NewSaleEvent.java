package com.raldeto.mobile.android.ordering.event;

/**
 *
 * Event which fires after we try to create a new sale in the sales fragment.
 *
 * It's the same event, used in the search fragment to clear the consumptions and to leave only the
 * customer which we have selected.
 */
public class NewSaleEvent {


    private boolean keepData;

    /**
     * The no-arg form leaves keepData false; pass true through the other constructor to keep it.
     */
    public NewSaleEvent() {
    }

    public boolean keepData() {
        return keepData;
    }

    public NewSaleEvent(boolean keepData) {
        this.keepData = keepData;
    }
}
