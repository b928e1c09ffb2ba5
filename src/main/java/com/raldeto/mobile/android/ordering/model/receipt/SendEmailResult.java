package com.raldeto.mobile.android.ordering.model.receipt;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to sending a receipt by e-mail. A message is present only when the mail was not sent.
 */
public class SendEmailResult {
    @SerializedName("Message")
    String message;

    public String getMessage() {
        return message;
    }
}
