/*
 * Builds the customer address sent with a synced receipt. Gson writes each field under its
 * SerializedName; the class has only setters, so callers fill it and the serializer reads it.
 */
package com.raldeto.mobile.android.ordering.model.request.receipt;

import com.google.gson.annotations.SerializedName;

/**
 * Address of a customer sent with a synced receipt. Validity is sent as "Y" or "N".
 */
public class ReceiptAddressRequest {
    /**
     * Defaults to 0 when setId is never called.
     */
    @SerializedName("Id")
    int id;
    @SerializedName("Line1")
    String line1;
    @SerializedName("City")
    String city;
    @SerializedName("StateProvinceTerritory")
    String stateProvinceTerritory;
    @SerializedName("PostalCode")
    String postalCode;
    @SerializedName("Country")
    String country;
    /**
     * Sent as a JSON boolean, unlike IsValidAddress, and false unless set.
     */
    @SerializedName("IsNonUsResident")
    boolean nonUsResident;
    /**
     * A string rather than a boolean so the value goes out as "Y" or "N"; it stays null if
     * setValidAddress is never called.
     */
    @SerializedName("IsValidAddress")
    String validAddress;

    public void setId(int id) {
        this.id = id;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setStateProvinceTerritory(String stateProvinceTerritory) {
        this.stateProvinceTerritory = stateProvinceTerritory;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setNonUsResident(boolean nonUsResident) {
        this.nonUsResident = nonUsResident;
    }

    public void setValidAddress(String validAddress) {
        this.validAddress = validAddress;
    }
}
