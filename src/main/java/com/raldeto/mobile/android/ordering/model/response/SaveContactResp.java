package com.raldeto.mobile.android.ordering.model.response;

import com.raldeto.mobile.android.ordering.model.contact.Contact;
import com.raldeto.mobile.android.ordering.model.contact.Result;
import com.raldeto.mobile.android.ordering.model.contact.SaveContact;

import java.util.List;

import z4.c_2;

/**
 * The four flags default to false, so an unset flag reads the same as a failed check.
 */
public class SaveContactResp {

	@c_2("Data")
    SaveContact data;

    /**
     * duplicatedContacts and result stay null until set, so check for null before iterating.
     */
    @c_2("DuplicatedContacts")
    List<Contact> duplicatedContacts;

    @c_2("Result")
    List<Result> result;

    @c_2("IsValidEmail")
    boolean validEmail;

    @c_2("IsValidPhone")
    boolean validPhone;

    /**
     * Only this field is capitalized. Its accessors are isValidAddress and setValidAddress.
     */
    @c_2("IsValidAddress")
    boolean IsValidAddress;

    @c_2("IsExperianVerified")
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
