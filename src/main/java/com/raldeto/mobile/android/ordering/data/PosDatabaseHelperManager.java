package com.raldeto.mobile.android.ordering.data;

import android.content.Context;

public class PosDatabaseHelperManager {
    public  static PosDatabaseHelperManager intance;
    Context context;
    PosDatabaseHelper posDatabaseHelper;


    private PosDatabaseHelperManager(Context context) {
        this.context = context;

    }

    public static PosDatabaseHelperManager getInstace(Context context) {
        if (intance == null)
            return new PosDatabaseHelperManager(context);
        return intance;
    }

    public PosDatabaseHelper getPosDatabaseHelper() {
        return posDatabaseHelper;
    }

    /**
     * Makes this pair's database the shared PosDatabaseHelper. The helper returned by getHelper is
     * not stored in this object.
     */
    public void initDatabase(String posId,String memberId) {

        PosDatabaseHelper.getHelper(context, posId, memberId);

    }


}
