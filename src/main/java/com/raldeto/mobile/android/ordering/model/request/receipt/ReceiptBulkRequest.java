/*
 * Holds a list of contacts and one receipt model together, so a single request can pair many
 * contact records with one receipt; both start null until set.
 */
package com.raldeto.mobile.android.ordering.model.request.receipt;

import java.util.List;

public class ReceiptBulkRequest {
    List<ReceiptContactRequest> contacts;
    ReceiptRequest receiptModel;


    public List<ReceiptContactRequest> getContacts() {
        return contacts;
    }

    public ReceiptRequest getReceiptModel() {
        return receiptModel;
    }

    public void setContacts(List<ReceiptContactRequest> contacts) {
        this.contacts = contacts;
    }

    public void setReceiptModel(ReceiptRequest receiptModel) {
        this.receiptModel = receiptModel;
    }
}
