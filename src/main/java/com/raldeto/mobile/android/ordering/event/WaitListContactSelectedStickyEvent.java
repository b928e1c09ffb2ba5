package com.raldeto.mobile.android.ordering.event;

import com.raldeto.mobile.android.ordering.model.contact.CheckIn;
import java.util.List;

/**
 * Waiting-room check-ins picked for the sale (sticky until checkout takes them).
 */
public class WaitListContactSelectedStickyEvent {

    List<CheckIn> checkInList;

    public WaitListContactSelectedStickyEvent(List<CheckIn> checkInList) {
        this.checkInList = checkInList;
    }

    public List<CheckIn> getCheckInList() {
        return checkInList;
    }
}
