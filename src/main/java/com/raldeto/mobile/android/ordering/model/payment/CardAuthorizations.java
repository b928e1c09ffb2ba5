/*
 * Maps one row of the card_authorizations table through ORMLite, with each annotated field stored
 * in the column named beside it. Every value except the generated key is kept as a String,
 * including the date and the amount. Rows are tied to a receipt by the indexed receipt_id column.
 */
package com.raldeto.mobile.android.ordering.model.payment;

import com.j256.ormlite.table.DatabaseTable;

import com.j256.ormlite.field.DatabaseField;

@DatabaseTable(tableName = "card_authorizations")
public class CardAuthorizations {
    /**
     * ORMLite lets the database assign this key when the row is created and writes the assigned
     * value back into the field.
     */
    @DatabaseField(columnName = "generated_id", generatedId = true)
    int generatedId;
    /**
     * The index speeds lookups by receipt, but the column is not declared unique. Several
     * authorization rows can therefore carry the same receipt id.
     */
    @DatabaseField(columnName = "receipt_id", index = true)
    String receiptUUId;
    @DatabaseField(columnName = "agency_reference_id")
    String AgencyReferenceId;
    @DatabaseField(columnName = "agency_token")
    String AgencyToken;
    @DatabaseField(columnName = "agency")
    String Agency;
    @DatabaseField(columnName = "date")
    String Date;
    /**
     * Amount is stored as text, and Date is too. Sorting or comparing them in a query works on
     * characters, not numbers or times, so callers must parse them before doing arithmetic.
     */
    @DatabaseField(columnName = "amount")
    String Amount;
    @DatabaseField(columnName = "agency_transaction_id")
    String AgencyTransactionId;
    @DatabaseField(columnName = "agency_response_code")
    String AgencyResponseCode;
    @DatabaseField(columnName = "agency_response_message")
    String AgencyResponseMessage;
    @DatabaseField(columnName = "type")
    String Type;

    public String getAgency() {
        return Agency;
    }

    public String getAgencyReferenceId() {
        return AgencyReferenceId;
    }

    public String getAgencyResponseCode() {
        return AgencyResponseCode;
    }

    public String getAgencyResponseMessage() {
        return AgencyResponseMessage;
    }

    public String getAgencyToken() {
        return AgencyToken;
    }

    public String getAgencyTransactionId() {
        return AgencyTransactionId;
    }

    public String getAmount() {
        return Amount;
    }

    public String getDate() {
        return Date;
    }

    public int getGeneratedId() {
        return generatedId;
    }

    public String getReceiptUUId() {
        return receiptUUId;
    }

    public String getType() {
        return Type;
    }

    public void setAgency(String agency) {
        Agency = agency;
    }

    public void setAgencyReferenceId(String agencyReferenceId) {
        AgencyReferenceId = agencyReferenceId;
    }

    public void setAgencyResponseCode(String agencyResponseCode) {
        AgencyResponseCode = agencyResponseCode;
    }

    public void setAgencyResponseMessage(String agencyResponseMessage) {
        AgencyResponseMessage = agencyResponseMessage;
    }

    public void setAgencyToken(String agencyToken) {
        AgencyToken = agencyToken;
    }

    public void setAgencyTransactionId(String agencyTransactionId) {
        AgencyTransactionId = agencyTransactionId;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public void setDate(String date) {
        Date = date;
    }

    /**
     * ORMLite update and delete calls locate the row by this key, so changing it on a loaded
     * object makes those calls target a different row.
     */
    public void setGeneratedId(int generatedId) {
        this.generatedId = generatedId;
    }

    public void setReceiptUUId(String receiptUUId) {
        this.receiptUUId = receiptUUId;
    }

    public void setType(String type) {
        Type = type;
    }
}
