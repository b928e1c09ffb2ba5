/*
 * Keeps a shared context and the PosDatabaseHelper most recently chosen through initDatabase,
 * which getPosDatabaseHelper returns; it is null before the first initDatabase call.
 */
package com.raldeto.mobile.android.ordering.data;

import android.content.Context;

public class PosDatabaseHelperManager {
    public  static PosDatabaseHelperManager intance;
    Context context;
    PosDatabaseHelper posDatabaseHelper;


    private PosDatabaseHelperManager(Context context) {
        this.context = context;

    }

    /**
     * Only the first caller's context is stored; later calls return the existing instance and
     * ignore their context.
     */
    public static PosDatabaseHelperManager getInstace(Context context) {
        if (intance == null)
            intance = new PosDatabaseHelperManager(context);
        return intance;
    }

    public PosDatabaseHelper getPosDatabaseHelper() {
        return posDatabaseHelper;
    }

    /**
     * Makes this pair's database the shared PosDatabaseHelper and keeps it here.
     */
    public void initDatabase(String posId,String memberId) {

        posDatabaseHelper = PosDatabaseHelper.getHelper(context, posId, memberId);

    }


}
