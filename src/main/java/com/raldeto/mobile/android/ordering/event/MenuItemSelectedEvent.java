package com.raldeto.mobile.android.ordering.event;

import com.raldeto.mobile.android.ordering.model.navigation.MenuItem;

/**
 * Event to signal that we have selected an item from the nav menu.
 */
public class MenuItemSelectedEvent {

    MenuItem menuItem;
    int groupPosition;

    /**
     * The group position travels with the item; both are fixed at construction with no setters.
     */
    public MenuItemSelectedEvent(MenuItem menuItem, int groupPosition) {
        this.menuItem = menuItem;
        this.groupPosition = groupPosition;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }


}
