/*
 * Holds the package's C2D_MESSAGE permission name as a constant.
 */
package com.raldeto.mobile.android.ordering;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.raldeto.mobile.android.ordering.permission.C2D_MESSAGE";
    }

}
