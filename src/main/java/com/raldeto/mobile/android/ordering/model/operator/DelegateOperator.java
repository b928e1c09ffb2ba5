package com.raldeto.mobile.android.ordering.model.operator;

import z4.c_2;

/**
 * Read-only here: no setters, so values arrive only through the annotated fields.
 */
public class DelegateOperator {
    @c_2("PERMISSIONS")
    int permisions;
    @c_2("DISTRIBUTORID")
    String distributorId;


    public int getPermisions() {
        return permisions;
    }

    public String getDistributorId() {
        return distributorId;
    }
}
