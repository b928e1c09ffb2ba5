/*
 * Gson-mapped reply to saving a contact. It holds the saved SaveContact under Data, any duplicate
 * Contact records, a list of Result entries, and four validation or verification flags for email,
 * phone, address and third-party verification. Getters return the stored lists directly.
 */
package com.raldeto.mobile.android.ordering.model.response;

import com.raldeto.mobile.android.ordering.model.contact.Contact;
import com.raldeto.mobile.android.ordering.model.contact.Result;
import com.raldeto.mobile.android.ordering.model.contact.SaveContact;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class SaveContactResp {

	@SerializedName("Data")
    SaveContact data;

    /**
     * Null rather than empty when the JSON omits DuplicatedContacts, so check for null before
     * iterating.
     */
    @SerializedName("DuplicatedContacts")
    List<Contact> duplicatedContacts;

    @SerializedName("Result")
    List<Result> result;

    @SerializedName("IsValidEmail")
    boolean validEmail;

    @SerializedName("IsValidPhone")
    boolean validPhone;

    /**
     * The field keeps the JSON-style name IsValidAddress, while its accessors are isValidAddress
     * and setValidAddress. All four flags are primitive booleans, so a missing key reads as false,
     * not unknown.
     */
    @SerializedName("IsValidAddress")
    boolean IsValidAddress;

    @SerializedName("IsExperianVerified")
    boolean experianVerified;

    public SaveContact getData() {
        return data;
    }

    public List<Result> getResult() {
        return result;
    }

    public List<Contact> getDuplicatedContacts() {
        return duplicatedContacts;
    }

    public boolean isValidAddress() {
        return IsValidAddress;
    }

    public boolean isValidEmail() {
        return validEmail;
    }

    public boolean isValidPhone() {
        return validPhone;
    }

    public boolean isExperianVerified() {
        return experianVerified;
    }

    public void setData(SaveContact data) {
        this.data = data;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    public void setDuplicatedContacts(List<Contact> duplicatedContacts) {
        this.duplicatedContacts = duplicatedContacts;
    }

    public void setValidAddress(boolean validAddress) {
        IsValidAddress = validAddress;
    }

    public void setExperianVerified(boolean experianVerified) {
        this.experianVerified = experianVerified;
    }

    public void setValidEmail(boolean validEmail) {
        this.validEmail = validEmail;
    }

    public void setValidPhone(boolean validPhone) {
        this.validPhone = validPhone;
    }
}
