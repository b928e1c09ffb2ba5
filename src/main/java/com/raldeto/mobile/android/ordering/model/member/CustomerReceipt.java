/*
 * Holds one customer's receipt delivery choices with the contact details and receipt identifiers
 * that go with them. All three delivery flags start true. The email and phone setters refuse to
 * turn their flag on while the matching contact value is null or empty, so setEmail or setPhone
 * must run before setEmailSelected or setPhoneSelected for a true to hold. Changing the contact
 * value later does not re-check the flag, and the initial true values stand until a setter runs.
 */
package com.raldeto.mobile.android.ordering.model.member;

public class CustomerReceipt {

    String receiptUID;

    /**
     * Only printSelected can be switched freely; the other two pass through a guard in their
     * setters.
     */
    boolean printSelected = true, phoneSelected = true, emailSelected = true;

    String phone;
    String email;

    String hmsReceiptNumber;

    /**
     * No range check is made, so a negative total is kept as given.
     */
    float totalUpliftVolumePoints;


    String name;

    String contactId;

    /**
     * Holds any object the caller attaches and hands it back unchanged; no method here reads it.
     */
    Object viewTag;

    String receiptId;

    String volumeGoesTo;
    String paymentGoesTo;

    public String getContactId() {
        return contactId;
    }

    public String getEmail() {
        return email;
    }

    public String getHmsReceiptNumber() {
        return hmsReceiptNumber;
    }

    public String getName() {
        return name;
    }

    public String getPaymentGoesTo() {
        return paymentGoesTo;
    }

    public String getPhone() {
        return phone;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getReceiptUID() {
        return receiptUID;
    }

    public float getTotalUpliftVolumePoints() {
        return totalUpliftVolumePoints;
    }

    public Object getViewTag() {
        return viewTag;
    }

    public String getVolumeGoesTo() {
        return volumeGoesTo;
    }

    public boolean isEmailSelected() {
        return emailSelected;
    }

    public boolean isPhoneSelected() {
        return phoneSelected;
    }

    public boolean isPrintSelected() {
        return printSelected;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailSelected(boolean emailSelected) {

        // dont allow empty email!
        if (emailSelected && (this.email == null || this.email.length() == 0)) {
            // True was asked for but there is no email, so the flag is forced false instead of
            // raising an error; for example, with email null, setEmailSelected(true) leaves it
            // false.
            this.emailSelected = false;
        } else {
            this.emailSelected = emailSelected;
        }
    }

    public void setHmsReceiptNumber(String hmsReceiptNumber) {
        this.hmsReceiptNumber = hmsReceiptNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaymentGoesTo(String paymentGoesTo) {
        this.paymentGoesTo = paymentGoesTo;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneSelected(boolean phoneSelected) {
        // dont allow empty phone!
        if (phoneSelected && (this.phone == null || this.phone.length() == 0)) {
            // Only null and zero length are caught: a phone of a single space has length 1, so the
            // flag can still become true.
            this.phoneSelected = false;
        } else {
            this.phoneSelected = phoneSelected;
        }
    }

    public void setPrintSelected(boolean printSelected) {
        this.printSelected = printSelected;
    }

    public void setReceiptId(String receiptId) {
        this.receiptId = receiptId;
    }

    public void setReceiptUID(String receiptUID) {
        this.receiptUID = receiptUID;
    }

    public void setTotalUpliftVolumePoints(float totalUpliftVolumePoints) {
        this.totalUpliftVolumePoints = totalUpliftVolumePoints;
    }

    public void setViewTag(Object viewTag) {
        this.viewTag = viewTag;
    }

    public void setVolumeGoesTo(String volumeGoesTo) {
        this.volumeGoesTo = volumeGoesTo;
    }
}
