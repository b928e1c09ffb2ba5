package com.raldeto.mobile.android.ordering.model.payment;

import f6.a_2;

import x5.e_2;

/**
 * One row per card authorization, kept in the card_authorizations table.
 */
@a_2(tableName = "card_authorizations")
public class CardAuthorizations {
    /**
     * Marked generatedId, so callers should not rely on a value they set before the row is stored.
     */
    @e_2(columnName = "generated_id", generatedId = true)
    int generatedId;
    /**
     * Indexed receipt_id links rows to a receipt; the same receipt can have several rows because
     * this column is not the id.
     */
    @e_2(columnName = "receipt_id", index = true)
    String receiptUUId;
    @e_2(columnName = "agency_reference_id")
    String AgencyReferenceId;
    @e_2(columnName = "agency_token")
    String AgencyToken;
    @e_2(columnName = "agency")
    String Agency;
    /**
     * Date and Amount are plain strings; nothing here parses or validates them, so comparisons on
     * them are textual.
     */
    @e_2(columnName = "date")
    String Date;
    @e_2(columnName = "amount")
    String Amount;
    @e_2(columnName = "agency_transaction_id")
    String AgencyTransactionId;
    @e_2(columnName = "agency_response_code")
    String AgencyResponseCode;
    @e_2(columnName = "agency_response_message")
    String AgencyResponseMessage;
    /**
     * The capitalised field names match the getters and setters, which assign them without "this".
     */
    @e_2(columnName = "type")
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
