package com.raldeto.mobile.android.ordering.event;

/**
 * event which fires from the send receipt adapter then after we receive the tokenId, to inform the main activity to select the desired tab from the send receipt interface.(Square, Print, Authorize, Member Pay)
 */
public class SelectTabsEvent {
    int indexToSelect;

    /**
     * Tab index is stored unchecked and has no setter; range checks fall to the receiver.
     */
    public SelectTabsEvent(int indexToSelect) {
        this.indexToSelect = indexToSelect;
    }

    public int getIndexToSelect() {
        return indexToSelect;
    }
}
