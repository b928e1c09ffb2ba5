package com.raldeto.mobile.android.ordering.event.network;

/**
 * Asks the controller whether a club's waiting room is on.
 */
public class WaitingRoomEnabledRequestEvent {

    String clubId;

    public WaitingRoomEnabledRequestEvent(String clubId) {
        this.clubId = clubId;
    }

    public String getClubId() {
        return clubId;
    }
}
