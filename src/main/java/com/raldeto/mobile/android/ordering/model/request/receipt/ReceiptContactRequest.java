/*
 * Carries one contact's names, ids, member ids, scheme and nested address, email and phone lists
 * as a Gson-mapped bean, filled through setters and read back through getters. The nested lists
 * hold the address, email and phone request types, so serialising a contact also writes each
 * nested element under that element's own names. No method checks or copies its input, and each
 * setter stores the reference it is given.
 */
package com.raldeto.mobile.android.ordering.model.request.receipt;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Every field has a capitalised SerializedName string. Renaming a Java field does not change that string, and
 * changing the string does not rename the field.
 */
public class ReceiptContactRequest {
    /**
     * Under Gson's default settings a null list is left out of the JSON, while an empty list is
     * written as an empty array, so the two are not interchangeable on the wire.
     */
    @SerializedName("Addresses")
    List<ReceiptAddressRequest> addresses;
    @SerializedName("CorrelationId")
    String correlationId;
    @SerializedName("EmailAddresses")
    List<ReceiptEmailRequest> emailAddresses;
    @SerializedName("FirstName")
    String firstName;
    @SerializedName("Id")
    String id;
    @SerializedName("LastName")
    String lastName;
    @SerializedName("MemberIdTakingMoney")
    String memberIdTakingMoney;
    @SerializedName("MemberIdTakingVolume")
    String memberIdTakingVolume;
    @SerializedName("OwnerMemberId")
    String ownerMemberId;
    @SerializedName("Phones")
    List<ReceiptPhoneRequest> phones;
    @SerializedName("ReceiptModelIdDraft")
    String receiptModelIdDraft;
    /**
     * Scheme is a boxed Integer, so it stays null when never set or when the key is absent on
     * read; unboxing getScheme() into an int then throws NullPointerException.
     */
    @SerializedName("Scheme")
    Integer scheme;

    public List<ReceiptAddressRequest> getAddresses() {
        return addresses;
    }

    public String getCorrelationId() {
        return correlationId;
    }

    public List<ReceiptEmailRequest> getEmailAddresses() {
        return emailAddresses;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMemberIdTakingMoney() {
        return memberIdTakingMoney;
    }

    public String getMemberIdTakingVolume() {
        return memberIdTakingVolume;
    }

    public String getOwnerMemberId() {
        return ownerMemberId;
    }

    public List<ReceiptPhoneRequest> getPhones() {
        return phones;
    }

    public String getReceiptModelIdDraft() {
        return receiptModelIdDraft;
    }

    public Integer getScheme() {
        return scheme;
    }

    /**
     * The setters keep the caller's list itself, so later changes to that list show up in this
     * object and in anything serialised from it.
     */
    public void setAddresses(List<ReceiptAddressRequest> addresses) {
        this.addresses = addresses;
    }

    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

    public void setEmailAddresses(List<ReceiptEmailRequest> emailAddresses) {
        this.emailAddresses = emailAddresses;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMemberIdTakingMoney(String memberIdTakingMoney) {
        this.memberIdTakingMoney = memberIdTakingMoney;
    }

    public void setMemberIdTakingVolume(String memberIdTakingVolume) {
        this.memberIdTakingVolume = memberIdTakingVolume;
    }

    public void setOwnerMemberId(String ownerMemberId) {
        this.ownerMemberId = ownerMemberId;
    }

    public void setPhones(List<ReceiptPhoneRequest> phones) {
        this.phones = phones;
    }

    public void setReceiptModelIdDraft(String receiptModelIdDraft) {
        this.receiptModelIdDraft = receiptModelIdDraft;
    }

    public void setScheme(Integer scheme) {
        this.scheme = scheme;
    }
}
