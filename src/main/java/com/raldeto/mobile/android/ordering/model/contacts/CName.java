/*
 * Holds a phone contact's first and last name for the import request; Gson writes them under
 * FirstName and LastName, and with only setters, callers fill it.
 */
package com.raldeto.mobile.android.ordering.model.contacts;

import com.google.gson.annotations.SerializedName;

/**
 * Name of a phone contact sent for import.
 */
public class CName {

    @SerializedName("FirstName")
    String firstName;

    @SerializedName("LastName")
    String lastName;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
