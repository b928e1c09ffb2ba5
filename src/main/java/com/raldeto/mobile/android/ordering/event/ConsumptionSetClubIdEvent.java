package com.raldeto.mobile.android.ordering.event;

/**
 * Sent by the web page (HybridBridge) when the user picks a club.
 */
public class ConsumptionSetClubIdEvent {

    String clubId;

    public ConsumptionSetClubIdEvent(String clubId) {
        this.clubId = clubId;
    }

    public String getClubId() {
        return clubId;
    }
}
