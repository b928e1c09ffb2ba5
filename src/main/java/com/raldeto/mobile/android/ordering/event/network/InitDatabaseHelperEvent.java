/*
 * Passes a PosDatabaseHelper instance along. Its one field is set by the constructor and can be
 * swapped later with setHelper.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.data.PosDatabaseHelper;

public class InitDatabaseHelperEvent {

    PosDatabaseHelper helper;

    public InitDatabaseHelperEvent(PosDatabaseHelper helper) {
        this.helper = helper;
    }

    public PosDatabaseHelper getHelper() {
        return helper;
    }

    public void setHelper(PosDatabaseHelper helper) {
        this.helper = helper;
    }
}
