/*
 * Holds one submenu entry read from JSON through Gson, with each annotated field filled from the
 * key named in its SerializedName. Getters read the fields and setters overwrite them after
 * parsing. A JSON key that is absent leaves its field at the Java default: 0 for ints, null for
 * strings and false for booleans. Not every field has a setter, so some values come only from
 * parsing or from code in the same package writing the package-private field directly.
 */
package com.raldeto.mobile.android.ordering.model.navigation;

import com.google.gson.annotations.SerializedName;

public class SubMenuItem {

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    /**
     * No setter exists for omnitureState, so it changes only when Gson fills it from the
     * OmnitureState key or when same-package code writes the field.
     */
    public String getOmnitureState() {
        return omnitureState;
    }

    public String getInternalUrl() {
        return internalUrl;
    }

    public boolean isSettings() {
        return isSettings;
    }

    public boolean isUrlDomainRequired() {
        return isUrlDomainRequired;
    }

    public boolean isFragment() {
        return isFragment;
    }

    public boolean isValidationNeeded() {
        return isValidationNeeded;
    }

    public boolean isHided() {
        return isHided;
    }

    public boolean isNutritionClub() {
        return isNutritionClub;
    }

    public boolean isKillSwitchRequired() {
        return isKillSwitchRequired;
    }

    /**
     * Returns a String despite the is-prefix, because the IsReceipt value is kept as text. It is
     * null when the key is absent, and callers must interpret the text themselves rather than test
     * it as a flag.
     */
    public String isReceipt() {
        return isReceipt;
    }

    public boolean isExternal() {
        return isExternal;
    }

    /**
     * Like omnitureState, isForeignSale has no setter here.
     */
    public boolean isForeignSale() {
        return isForeignSale;
    }

    public boolean isSecValidationRequired() {
        return isSecValidationRequired;
    }

    public int getMenuItemId() {
        return menuItemId;
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }

    /**
     * Gson matches these keys case-sensitively, so a JSON key spelled "id" instead of "Id" would
     * leave this field at 0.
     */
    @SerializedName("Id")
    int id;
    @SerializedName("Title")
    String title;
    @SerializedName("Url")
    String url;
    @SerializedName("Type")
    String type;
    @SerializedName("OmnitureState")
    String omnitureState;
    @SerializedName("IsSettings")
    boolean isSettings;
    @SerializedName("InternalUrl")
    String internalUrl;
    @SerializedName("IsUrlDomainRequired")
    boolean isUrlDomainRequired;
    @SerializedName("IsFragment")
    boolean isFragment;
    @SerializedName("IsValidationNeeded")
    boolean isValidationNeeded;
    @SerializedName("IsHided")
    boolean isHided;
    @SerializedName("IsNutritionClub")
    boolean isNutritionClub;
    @SerializedName("IsKillSwitchRequired")
    boolean isKillSwitchRequired;
    @SerializedName("IsReceipt")
    String isReceipt;
    @SerializedName("IsExternal")
    boolean isExternal;
    @SerializedName("IsForeignSale")
    boolean isForeignSale;
    @SerializedName("IsSecValidationRequired")
    boolean isSecValidationRequired;

    /**
     * These two fields carry no SerializedName annotation, unlike the rest; they are filled only through
     * setMenuItemId and setMenuItem, and stay 0 and null until then.
     */
    int menuItemId;
    MenuItem menuItem;

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSettings(boolean settings) {
        isSettings = settings;
    }

    public void setInternalUrl(String internalUrl) {
        this.internalUrl = internalUrl;
    }

    public void setUrlDomainRequired(boolean urlDomainRequired) {
        isUrlDomainRequired = urlDomainRequired;
    }

    public void setFragment(boolean fragment) {
        isFragment = fragment;
    }

    public void setValidationNeeded(boolean validationNeeded) {
        isValidationNeeded = validationNeeded;
    }

    public void setHided(boolean hided) {
        isHided = hided;
    }

    public void setMenuItemId(int menuItemId) {
        this.menuItemId = menuItemId;
    }

    public void setNutritionClub(boolean nutritionClub) {
        isNutritionClub = nutritionClub;
    }

    public void setKillSwitchRequired(boolean killSwitchRequired) {
        isKillSwitchRequired = killSwitchRequired;
    }

    /**
     * Writes the String field isReceipt, so a null argument clears it back to the state of a
     * missing IsReceipt key.
     */
    public void setReceipt(String receipt) {
        isReceipt = receipt;
    }

    public void setExternal(boolean external) {
        isExternal = external;
    }

    public void setSecValidationRequired(boolean secValidationRequired) {
        isSecValidationRequired = secValidationRequired;
    }

    public void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
    }
}
