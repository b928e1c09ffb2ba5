package com.raldeto.mobile.android.ordering.event;

/**
 * event which fires to notify the top menu button that it needs to change the distributor id.
 */
public class PaymentGoesToEvent {
    String distributorId;

    /**
     * Distributor id is a plain string, stored unchecked; VolumeGoesToEvent has the same shape.
     */
    public PaymentGoesToEvent(String distributorId) {
        this.distributorId = distributorId;
    }

    public String getDistributorId() {
        return distributorId;
    }

    public void setDistributorId(String distributorId) {
        this.distributorId = distributorId;
    }
}
