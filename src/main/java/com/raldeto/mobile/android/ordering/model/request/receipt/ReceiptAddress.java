package com.raldeto.mobile.android.ordering.model.request.receipt;

import com.j256.ormlite.table.DatabaseTable;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

/**
 * Address of a receipt: the country of the sale. Like receipt_price, the row is keyed by the
 * receipt's uid.
 */
@DatabaseTable(tableName = "receipt_address")
public class ReceiptAddress {
    @DatabaseField(columnName = "country_code")
    @SerializedName("CountryCode")
    String countryCode;
    @DatabaseField(columnName = "receipt_id", id = true)
    String receiptUUId;

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setReceiptUUId(String receiptUUId) {
        this.receiptUUId = receiptUUId;
    }
}
