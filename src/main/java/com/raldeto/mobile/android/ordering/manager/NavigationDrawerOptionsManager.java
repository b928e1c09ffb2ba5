/*
 * Exposes a two-level menu as groups and children addressed by position, with lookups by id and
 * pin updates. initData loads the menu and updateSavedData stores it.
 */
package com.raldeto.mobile.android.ordering.manager;

import com.raldeto.mobile.android.ordering.model.navigation.MenuItem;
import com.raldeto.mobile.android.ordering.model.navigation.SubMenuItem;

import java.util.List;

public interface NavigationDrawerOptionsManager {

    boolean exists(int id);

    List<MenuItem> getAll();

    int getChildCount(int groupPosition);

    SubMenuItem getChildItem(int groupPosition, int childPosition);

    int getGroupCount();

    MenuItem getGroupItem(int groupPosition);

    void initData();

    void setUpdate(boolean update);

    void updateMenuItemPinned(int menuItemId, boolean pinned);

    void updateSavedData();
}
