package com.raldeto.mobile.android.ordering.model.contact;

import com.google.gson.annotations.SerializedName;

/**
 * One result of saving a customer: code 1 is success, any other code is a validation error
 * described by message.
 */
public class Result {

    @SerializedName("Code")
    int code;

    @SerializedName("Message")
    String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
