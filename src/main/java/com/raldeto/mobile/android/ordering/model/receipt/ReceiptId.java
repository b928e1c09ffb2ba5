package com.raldeto.mobile.android.ordering.model.receipt;

import f6.a_2;

import x5.e_2;

/**
 * Single-column table whose only column is also the id.
 */
@a_2(tableName = "hms_receipt_ids")
public class ReceiptId {
    @e_2(columnName = "hms_receipt_id", id = true)
    String hmsReceiptId;

    /**
     * Leaves hmsReceiptId null until setHmsReceiptId is called.
     */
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
