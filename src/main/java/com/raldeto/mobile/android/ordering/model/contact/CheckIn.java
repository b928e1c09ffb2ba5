package com.raldeto.mobile.android.ordering.model.contact;

import com.google.gson.annotations.SerializedName;

/**
 * A customer checked in to a club's waiting room: the check-in id, the pre-check-in id the server
 * gave it, the time it was made and the customer. pinned (the row is swiped open) lives only on
 * screen.
 */
public class CheckIn {

    @SerializedName("Id")
    int id;

    @SerializedName("PreCheckInId")
    String preCheckInId;

    @SerializedName("CheckInDateTime")
    String checkInDateTime;

    @SerializedName("Contact")
    Contact contact;

    transient boolean pinned;

    public int getId() {
        return id;
    }

    public String getPreCheckInId() {
        return preCheckInId;
    }

    public String getCheckInDateTime() {
        return checkInDateTime;
    }

    public Contact getContact() {
        return contact;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }
}
