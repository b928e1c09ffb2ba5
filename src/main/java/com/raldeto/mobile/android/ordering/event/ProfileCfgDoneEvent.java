package com.raldeto.mobile.android.ordering.event;

/**
 * Sent by the web page (HybridBridge) when the club profile is set up.
 */
public class ProfileCfgDoneEvent {

    String clubId;

    public ProfileCfgDoneEvent(String clubId) {
        this.clubId = clubId;
    }

    public String getClubId() {
        return clubId;
    }
}
