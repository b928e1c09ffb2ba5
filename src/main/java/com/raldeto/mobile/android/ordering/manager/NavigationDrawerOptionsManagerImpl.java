/*
 * Supplies the navigation drawer's groups and children from a menu JSON asset chosen by locale
 * country and customer type. Each accessor loads the list lazily through initData when mData is
 * null. initData does nothing without an authenticated user, so in that case the accessors return
 * null, 0 or false. The parsed menu is also written to SharedPreferences under a per-user,
 * per-country key, and pin changes rewrite that entry through updateSavedData.
 */
package com.raldeto.mobile.android.ordering.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.data.AbstractDatabaseHelper;
import com.raldeto.mobile.android.ordering.event.network.ContactRequestEvent;
import com.raldeto.mobile.android.ordering.model.HlUser;
import com.raldeto.mobile.android.ordering.model.navigation.MenuItem;
import com.raldeto.mobile.android.ordering.model.navigation.MenuItemResp;
import com.raldeto.mobile.android.ordering.model.navigation.SubMenuItem;
import com.raldeto.mobile.android.ordering.util.AssetsUtil;
import com.raldeto.mobile.android.ordering.util.SharedPreferencesUtil;

import java.sql.SQLException;
import java.util.List;

import com.j256.ormlite.dao.RuntimeExceptionDao;

public class NavigationDrawerOptionsManagerImpl extends AbstractManager implements NavigationDrawerOptionsManager {

    public static final String TAG = "NavigationDrawerManager";

    /**
     * Created lazily by getInstance, but the public constructor can still build separate
     * instances.
     */
    public static NavigationDrawerOptionsManagerImpl instance;

    RuntimeExceptionDao menuItemDao;
    RuntimeExceptionDao subMenuItemDao;
    /**
     * Top-level menu items; null until initData or initTestData parses a non-null response.
     */
    List<MenuItem> mData;
    boolean update = false;

    HlMainApplication context;

    public NavigationDrawerOptionsManagerImpl(HlMainApplication context) {
        super(context);
        this.context = context;
    }

    public static NavigationDrawerOptionsManagerImpl getInstance(HlMainApplication context) {
        if(instance == null) instance = new NavigationDrawerOptionsManagerImpl(context);
        return instance;
    }

    /**
     * Returns the index of the top-level item with that id, or 0 when no item matches; submenu ids
     * are not searched.
     */
    private int getPosById(int id) {
        for (int x = 0; x < mData.size(); x++) {
            if (mData.get(x).getId() == id)
                return x;
        }

        return 0;
    }

    @Override
    public boolean exists(int id) {
        if (mData == null)
            initData();

        if (mData != null) {
            // Matches top-level ids and one level of submenu ids, skipping null submenu entries.
            for (MenuItem menuItem : mData) {
                if (menuItem.getId() == id)
                    return true;

                if (menuItem.getSubMenuItems() != null) {
                    for (SubMenuItem subMenuChild : menuItem.getSubMenuItems()) {
                        if (subMenuChild != null && subMenuChild.getId() == id)
                            return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public List<MenuItem> getAll() {
        if (mData == null)
            initData();

        return mData;
    }

    @Override
    public int getChildCount(int groupPosition) {
        if (mData == null)
            initData();

        // groupPosition must lie within mData; a group with no submenu list counts as zero
        // children.
        if (mData != null && mData.get(groupPosition).getSubMenuItems() != null)
            return mData.get(groupPosition).getSubMenuItems().size();

        return 0;
    }

    @Override
    public SubMenuItem getChildItem(int groupPosition, int childPosition) {
        if (mData == null)
            initData();

        // Neither index is range checked here, so out-of-range positions throw from List.get.
        if (mData != null)
            return mData.get(groupPosition).getSubMenuItems().get(childPosition);

        return null;
    }

    protected String getCustomerType() {
        // Needs an authenticated HlUser and returns MB for customers, DS otherwise. It is called
        // only from initData, after the null-user check.
        if (((HlUser) context.getAuthTenticatedUser()).getMemberShip().getFlags().isCustomer())
            return "MB";
        else
            return "DS";
    }

    @Override
    public int getGroupCount() {
        if (mData == null)
            initData();

        if (mData != null)
            return mData.size();

        return 0;
    }

    @Override
    public MenuItem getGroupItem(int groupPosition) {
        if (mData == null)
            initData();

        if (mData != null)
            return mData.get(groupPosition);

        return null;
    }

    @Override
    public void initData() {
        if (context.getAuthTenticatedUser() != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences();
            // Same key that updateSavedData writes, e.g. user 42 in country MX gives
            // NavigationMenuData_42_MX.
            String NavigationMenuData = "NavigationMenuData_" + context.getAuthTenticatedUser().getId() + "_" +
                    context.getLocale().getCountry();

            // For that user, a customer looks up navigation/menu_MX_MB.json and anyone else
            // navigation/menu_MX_DS.json.
            String menuLocation = "navigation/menu_" + context.getLocale().getCountry() + "_" + getCustomerType() + ".json";

            String json = AssetsUtil.loadJSONFromAsset(context, menuLocation);
            Log.e("MENU_WHERE", menuLocation);

            // Only customers get a fallback: a missing MB asset is replaced by the DS asset for
            // the same country.
            if (json == null) {
                if (getCustomerType().equals("MB")) {
                    menuLocation = "navigation/menu_" + context.getLocale().getCountry() + "_DS.json";
                    json = AssetsUtil.loadJSONFromAsset(context, menuLocation);
                }
            }

            Gson gsson = new GsonBuilder().create();
            MenuItemResp resp = gsson.fromJson(json, MenuItemResp.class);
            // Each call overwrites the saved entry with the asset content, so pins saved earlier
            // are replaced by whatever the asset holds.
            SharedPreferencesUtil.setPreference(sharedPreferences, NavigationMenuData, resp, MenuItemResp.class);

            // A null parse result leaves mData as it was.
            if (resp != null)
                mData = resp.getMenuItems();

            update = false;
        }
    }

    /**
     * Loads mData from any asset path with the given Context, skipping the user, customer-type and
     * persistence steps.
     */
    public void initTestData(Context context, String menuLocation) {
        String json = AssetsUtil.loadJSONFromAsset(context, menuLocation);
        Gson gson = new GsonBuilder().create();
        MenuItemResp resp = gson.fromJson(json, MenuItemResp.class);
        if (resp != null)
            mData = resp.getMenuItems();
    }

    @Override
    public void onDatabaseInitialized(AbstractDatabaseHelper helper) {
        try {
            menuItemDao = helper.getRuntimeDaoByType(MenuItem.class, String.class);
            subMenuItemDao = helper.getRuntimeDaoByType(SubMenuItem.class, String.class);
        } catch (SQLException e) {
            Log.e(TAG, "Unable to init  Manager");
        }
    }

    public void onEventAsync(ContactRequestEvent event) {
    }

    @Override
    public void setUpdate(boolean update) {
        this.update = update;
    }

    @Override
    public void updateMenuItemPinned(int menuItemId, boolean pinned) {
        if (mData == null)
            initData();

        if (mData != null) {
            // getPosById falls back to position 0 for an unknown id. After the change the whole
            // list is persisted.
            MenuItem menu = mData.get(getPosById(menuItemId));
            menu.setPinned(pinned);
            updateSavedData();
        }
    }

    @Override
    public void updateSavedData() {
        if (mData == null)
            initData();

        // Writes only while a user is logged in, wrapping the live list in a new MenuItemResp
        // under the same key initData uses.
        if (mData != null && context.getAuthTenticatedUser() != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences();
            MenuItemResp resp = new MenuItemResp();
            resp.setMenuItems(mData);
            if (context.getAuthTenticatedUser() != null)
                SharedPreferencesUtil.setPreference(sharedPreferences, "NavigationMenuData_" + context.getAuthTenticatedUser().getId() + "_" +
                        context.getLocale().getCountry(), resp, MenuItemResp.class);
        }
    }


}
