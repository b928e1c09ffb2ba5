/*
 * Carries one phone entry for the contact request as a Gson bean in which every field is a String,
 * including the IsValidPhoneNo value, which is written as a JSON string when set.
 */
package com.raldeto.mobile.android.ordering.model.request.receipt;

import com.google.gson.annotations.SerializedName;

public class ReceiptPhoneRequest {
    /**
     * CountryCode is capitalised and set without this; PhoneCountryCode is a separate field under
     * its own key, so setting one leaves the other unchanged.
     */
    @SerializedName("CountryCode")
    String CountryCode;
    @SerializedName("Number")
    String number;
    @SerializedName("NumberType")
    String numberType;
    @SerializedName("PhoneCountryCode")
    String phoneCountryCode;
    @SerializedName("IsValidPhoneNo")
    String validPhoneNo;

    public String getCountryCode() {
        return CountryCode;
    }

    public String getNumber() {
        return number;
    }

    public String getNumberType() {
        return numberType;
    }

    public String getPhoneCountryCode() {
        return phoneCountryCode;
    }

    public String getValidPhoneNo() {
        return validPhoneNo;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setNumberType(String numberType) {
        this.numberType = numberType;
    }

    public void setPhoneCountryCode(String phoneCountryCode) {
        this.phoneCountryCode = phoneCountryCode;
    }

    public void setValidPhoneNo(String validPhoneNo) {
        this.validPhoneNo = validPhoneNo;
    }
}
