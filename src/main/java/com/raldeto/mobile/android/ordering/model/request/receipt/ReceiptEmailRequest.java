package com.raldeto.mobile.android.ordering.model.request.receipt;

import com.google.gson.annotations.SerializedName;

/**
 * E-mail address of a customer sent with a synced receipt. Validity is sent as "Y" or "N".
 */
public class ReceiptEmailRequest {
    @SerializedName("Email")
    String email;
    @SerializedName("IsValidEmail")
    String validEmail;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setValidEmail(String validEmail) {
        this.validEmail = validEmail;
    }
}
