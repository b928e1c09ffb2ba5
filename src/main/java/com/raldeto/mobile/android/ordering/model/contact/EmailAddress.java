/*
 * Represents one email entry exchanged as JSON through Gson, holding the address text, its numeric
 * id and two boolean flags; @SerializedName supplies the capitalized JSON keys while the fields
 * keep lower camel case.
 */
package com.raldeto.mobile.android.ordering.model.contact;

import com.google.gson.annotations.SerializedName;

public class EmailAddress {

    @SerializedName("EmailAddress")
    String emailAddress;

    /**
     * This is a primitive int, so a missing EmailAddressId key leaves it at 0.
     */
    @SerializedName("EmailAddressId")
    int emailAddressId;

    @SerializedName("IsExperianValidEmail")
    boolean experianValidEmail;

    /**
     * It defaults to false, so an entry counts as primary only when the JSON sets IsPrimary to
     * true.
     */
    @SerializedName("IsPrimary")
    boolean primary;

    public String getEmailAddress() {
        return emailAddress;
    }

    public int getEmailAddressId() {
        return emailAddressId;
    }

    public boolean isExperianValidEmail() {
        return experianValidEmail;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setEmailAddressId(int emailAddressId) {
        this.emailAddressId = emailAddressId;
    }

    public void setExperianValidEmail(boolean experianValidEmail) {
        this.experianValidEmail = experianValidEmail;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }
}
