/*
 * Holds extra contact attributes that Gson maps to and from JSON. Each @SerializedName binds a
 * lower camel case field to its capitalized JSON key, and Gson reads and writes the fields
 * directly, so the getters and setters serve only app code.
 */
package com.raldeto.mobile.android.ordering.model.contact;

import com.google.gson.annotations.SerializedName;

public class ContactAdditionalData {

    @SerializedName("CoachId")
    String coachId;

    /**
     * This is a primitive int, so when the ContactID key is absent the field keeps its default of
     * 0 rather than becoming null.
     */
    @SerializedName("ContactID")
    int contactID;

    @SerializedName("Locale")
    String locale;

    @SerializedName("NutritionClubID")
    String nutritionClubID;

    @SerializedName("IsShared")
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
