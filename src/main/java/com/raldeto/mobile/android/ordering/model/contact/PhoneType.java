package com.raldeto.mobile.android.ordering.model.contact;

/**
 * One entry of the phone-type spinner: the text shown and the value sent (null for the hint).
 */
public class PhoneType {

    String name;
    String value;

    public PhoneType(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name;
    }
}
