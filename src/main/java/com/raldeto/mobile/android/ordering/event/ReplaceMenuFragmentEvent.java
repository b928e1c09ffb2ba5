package com.raldeto.mobile.android.ordering.event;

/**
 * Event to change the menu fragment when selecting an item from the external distributor website.
 */
public class ReplaceMenuFragmentEvent {
    int menuPosition;

    /**
     * Position is stored unchecked; negative or out-of-range values pass straight to the receiver.
     */
    public ReplaceMenuFragmentEvent(int menuPosition) {
        this.menuPosition = menuPosition;
    }

    public int getMenuPosition() {
        return menuPosition;
    }

    public void setMenuPosition(int menuPosition) {
        this.menuPosition = menuPosition;
    }
}
