/*
 * Stores, through ORMLite in the payment_receipt table, the payment taken for one receipt. Each
 * field maps to one column; setters fill a row before it is written, and getters read back the
 * processed flag and the payment details. The server's receipt number has a setter but no getter
 * here.
 */
package com.raldeto.mobile.android.ordering.model.receipt;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A receipt whose payment was taken, stored by receipt id: its number on the server, whether it
 * was processed, the payment type and the card transaction and reference ids.
 */
@DatabaseTable(tableName = "payment_receipt")
public class PaymentReceipt {

    /**
     * Primary key of the table, so each receipt id can hold at most one payment row.
     */
    @DatabaseField(columnName = "receipt_id", id = true)
    String receiptId;

    @DatabaseField(columnName = "hms_receipt_id")
    String hmsReceiptId;

    /**
     * Defaults to false on a new object, so a row counts as unprocessed until setProcessed(true)
     * is called before writing.
     */
    @DatabaseField(columnName = "processed")
    boolean processed;

    @DatabaseField(columnName = "payment_type")
    String paymentType;

    /**
     * Card transaction id and, below, its reference id; both stay null for a row whose payment
     * never set them.
     */
    @DatabaseField(columnName = "transaction_id")
    String transactionId;

    @DatabaseField(columnName = "reference_id")
    String referenceId;

    public void setReceiptId(String receiptId) {
        this.receiptId = receiptId;
    }

    public void setHmsReceiptId(String hmsReceiptId) {
        this.hmsReceiptId = hmsReceiptId;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }
}
