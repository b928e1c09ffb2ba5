/*
 * Records whether an operators list refresh applied to the checkout option. The flag is fixed at
 * construction.
 */
package com.raldeto.mobile.android.ordering.event.network;

public class OperatorsListRefreshedEvent {

    boolean isCheckoutOption;

    public OperatorsListRefreshedEvent(boolean isCheckoutOption) {
        this.isCheckoutOption = isCheckoutOption;
    }

    public boolean isCheckoutOption() {
        return isCheckoutOption;
    }
}
