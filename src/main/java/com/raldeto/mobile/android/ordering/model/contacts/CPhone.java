package com.raldeto.mobile.android.ordering.model.contacts;

import com.google.gson.annotations.SerializedName;

/**
 * Phone number of a phone contact sent for import, with its type (mobile, home, work, other).
 */
public class CPhone {

    @SerializedName("Number")
    String number;

    @SerializedName("Type")
    String type;

    public void setNumber(String number) {
        this.number = number;
    }

    public void setType(String type) {
        this.type = type;
    }
}
