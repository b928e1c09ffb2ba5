/*
 * Holds a status code and description read from the StatusCode and StatusDescription keys. Because
 * there is no no-argument constructor, Gson creates instances without running the two-argument
 * one.
 */
package com.raldeto.mobile.android.ordering.model.receipt;

import com.google.gson.annotations.SerializedName;

public class SendSmsResult {
    @SerializedName("StatusCode")
    int statusCode;
    @SerializedName("StatusDescription")
    String statusDesctiption;

    public SendSmsResult(int statusCode, String statusDesctiption) {
        this.statusCode = statusCode;
        this.statusDesctiption = statusDesctiption;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusDesctiption() {
        return statusDesctiption;
    }
}
