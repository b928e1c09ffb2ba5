package com.raldeto.mobile.android.ordering.event;

import com.raldeto.mobile.android.ordering.model.navigation.SubMenuItem;

/**
 * Event to signal that we have selected an sub item from the nav menu.
 * Its universal to change fragments. For grouped and parent menu items.
 */
public class SubMenuItemSelectedEvent {

    private SubMenuItem subMenuItem;

    /**
     * Carries only the sub item, with no group position, unlike MenuItemSelectedEvent.
     */
    public SubMenuItemSelectedEvent(SubMenuItem subMenuItem) {
        this.subMenuItem = subMenuItem;
    }

    public SubMenuItem getSubMenuItem() {
        return subMenuItem;
    }
}
