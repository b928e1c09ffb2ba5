package com.raldeto.mobile.android.ordering.model.request.receipt;

import z4.c_2;

public class ReceiptPhoneRequest {
    /**
     * CountryCode and phoneCountryCode are separate fields, and setting one leaves the other
     * unchanged. setCountryCode assigns the capitalised field without this.
     */
    @c_2("CountryCode")
    String CountryCode;
    @c_2("Number")
    String number;
    @c_2("NumberType")
    String numberType;
    @c_2("PhoneCountryCode")
    String phoneCountryCode;
    /**
     * This holds text, not a boolean, even though its key starts with Is. Nothing here parses it,
     * so any string set is kept as is.
     */
    @c_2("IsValidPhoneNo")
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
