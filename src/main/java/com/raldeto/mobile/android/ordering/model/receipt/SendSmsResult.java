package com.raldeto.mobile.android.ordering.model.receipt;

import z4.c_2;

/**
 * No setters: values come from the constructor or from the annotated fields.
 */
public class SendSmsResult {
    @c_2("StatusCode")
    int statusCode;
    @c_2("StatusDescription")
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
