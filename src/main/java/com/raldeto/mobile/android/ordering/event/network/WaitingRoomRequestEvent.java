package com.raldeto.mobile.android.ordering.event.network;

/**
 * Asks the controller for a club's waiting-room check-ins.
 */
public class WaitingRoomRequestEvent {

    String clubId;

    public WaitingRoomRequestEvent(String clubId) {
        this.clubId = clubId;
    }

    public String getClubId() {
        return clubId;
    }
}
