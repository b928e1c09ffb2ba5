package com.raldeto.mobile.android.ordering.model.navigation;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The navigation menu: the top-level object of a navigation/menu_*.json asset, also kept in the
 * preferences with the user's pinned items.
 */
public class MenuItemResp {

    @SerializedName("MenuItems")
    List<MenuItem> menuItems;

    public List<MenuItem> getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }
}
