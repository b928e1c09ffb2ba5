/*
 * Stores receipt ids in the hms_receipt_ids table through ORMLite, where the single column is also
 * the primary key. The empty constructor lets ORMLite build instances when reading rows.
 */
package com.raldeto.mobile.android.ordering.model.receipt;

import com.j256.ormlite.table.DatabaseTable;

import com.j256.ormlite.field.DatabaseField;

@DatabaseTable(tableName = "hms_receipt_ids")
public class ReceiptId {
    @DatabaseField(columnName = "hms_receipt_id", id = true)
    String hmsReceiptId;

    public ReceiptId() {
    }

    public ReceiptId(String hmsReceiptId) {
        this.hmsReceiptId = hmsReceiptId;
    }

    public String getHmsReceiptId() {
        return hmsReceiptId;
    }

    public void setHmsReceiptId(String hmsReceiptId) {
        this.hmsReceiptId = hmsReceiptId;
    }
}
