package com.raldeto.mobile.android.ordering.model.contact;

import z4.c_2;

/**
 * Plain holder with no checks. An unset contactID reads as 0, shared as false, and the string
 * fields as null.
 */
public class ContactAdditionalData {

    @c_2("CoachId")
    String coachId;

    /**
     * Primitive int, so a contact never given an ID cannot be told apart from one with ID 0.
     */
    @c_2("ContactID")
    int contactID;

    @c_2("Locale")
    String locale;

    @c_2("NutritionClubID")
    String nutritionClubID;

    @c_2("IsShared")
    boolean shared;

    public String getCoachId() {
        return coachId;
    }

    public int getContactID() {
        return contactID;
    }

    public String getLocale() {
        return locale;
    }

    public String getNutritionClubID() {
        return nutritionClubID;
    }

    public boolean isShared() {
        return shared;
    }

    public void setCoachId(String coachId) {
        this.coachId = coachId;
    }

    public void setContactID(int contactID) {
        this.contactID = contactID;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setNutritionClubID(String nutritionClubID) {
        this.nutritionClubID = nutritionClubID;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }
}
