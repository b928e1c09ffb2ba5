/*
 * Carries one distributor id string, set by the constructor and replaceable through the setter.
 */
package com.raldeto.mobile.android.ordering.event;

public class VolumeGoesToEvent {
    String distributorId;

    public VolumeGoesToEvent(String distributorId) {
        this.distributorId = distributorId;
    }

    public String getDistributorId() {
        return distributorId;
    }

    public void setDistributorId(String distributorId) {
        this.distributorId = distributorId;
    }
}
