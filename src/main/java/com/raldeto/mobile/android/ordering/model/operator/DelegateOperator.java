/*
 * Holds the PERMISSIONS and DISTRIBUTORID values that Gson reads from JSON. Having no setters,
 * both fields change only through parsing or through same-package code.
 */
package com.raldeto.mobile.android.ordering.model.operator;

import com.google.gson.annotations.SerializedName;

public class DelegateOperator {
    @SerializedName("PERMISSIONS")
    int permisions;
    @SerializedName("DISTRIBUTORID")
    String distributorId;


    public int getPermisions() {
        return permisions;
    }

    public String getDistributorId() {
        return distributorId;
    }
}
