package com.raldeto.mobile.android.ordering.model.navigation;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A group of the navigation drawer, read from the navigation/menu_*.json asset: its id, title
 * (a string resource name unless it is a user menu), icon (a drawable name), the page it opens
 * and its sub-items. pinned is saved with the menu in the preferences.
 */
public class MenuItem {

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getInternalUrl() {
        return internalUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isFragment() {
        return isFragment;
    }

    public boolean isNutritionClub() {
        return isNutritionClub;
    }

    public boolean isSecValidationRequired() {
        return isSecValidationRequired;
    }

    public boolean isUserMenu() {
        return isUserMenu;
    }

    public boolean isPinned() {
        return isPinned;
    }

    public List<SubMenuItem> getSubMenuItems() {
        return subMenuItems;
    }

    @SerializedName("Id")
    int id;
    @SerializedName("Title")
    String title;
    @SerializedName("Url")
    String url;
    @SerializedName("InternalUrl")
    String internalUrl;
    @SerializedName("ImageUrl")
    String imageUrl;
    @SerializedName("IsFragment")
    boolean isFragment;
    @SerializedName("IsNutritionClub")
    boolean isNutritionClub;
    @SerializedName("IsSecValidationRequired")
    boolean isSecValidationRequired;
    @SerializedName("IsUserMenu")
    boolean isUserMenu;
    @SerializedName("IsPinned")
    boolean isPinned;
    @SerializedName("SubMenuItems")
    List<SubMenuItem> subMenuItems;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPinned(boolean pinned) {
        isPinned = pinned;
    }
}
