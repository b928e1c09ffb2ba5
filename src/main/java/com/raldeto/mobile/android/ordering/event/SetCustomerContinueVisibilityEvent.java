package com.raldeto.mobile.android.ordering.event;

/**
 * Shows or hides the Continue button of the customer picker.
 */
public class SetCustomerContinueVisibilityEvent {

    boolean visible;

    public SetCustomerContinueVisibilityEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
