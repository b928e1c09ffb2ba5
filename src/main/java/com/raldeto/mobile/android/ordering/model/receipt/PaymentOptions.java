/*
 * Serves both as a Gson model for a payment option and as an ORMLite row in the payment_options
 * table. Most fields carry both a JSON key and a column name, so a parsed object can be stored
 * directly. The primary key memberId and the link to a ReceiptProfileResp come only through
 * setters. Token and date values are kept as plain strings, and nothing here checks or parses
 * them.
 */
package com.raldeto.mobile.android.ordering.model.receipt;

import com.raldeto.mobile.android.ordering.model.response.ReceiptProfileResp;

import com.j256.ormlite.table.DatabaseTable;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

@DatabaseTable(tableName = "payment_options")
public class PaymentOptions {

    /**
     * Because the key is a plain id rather than a generated one, setMemberId must be called before
     * ORMLite creates the row. Creating a second row with the same value clashes on the primary
     * key.
     */
    @DatabaseField(columnName = "payment_id", id = true)
    String memberId;
    /**
     * This field and memberId carry no SerializedName annotation, so they are set only by setters.
     */
    @DatabaseField(columnName = "fk_distributor_id", foreign = true)
    ReceiptProfileResp receiptProfileResp;
    @SerializedName("AccountNumber")
    @DatabaseField(columnName = "account_number")
    String accountNumber;

    /**
     * An absent PaymentType key leaves paymentType at 0.
     */
    @DatabaseField(columnName = "payment_type")
    @SerializedName("PaymentType")
    int paymentType;

    @SerializedName("EmailAddress")
    @DatabaseField(columnName = "email_address")
    String emailAddress;

    @SerializedName("BillingAgreementId")
    @DatabaseField(columnName = "billing_agreement_id")
    String billingAgreementId;

    /**
     * The keys Merchant_id and Token_Type use underscores, unlike the other keys. Gson matches
     * them exactly as written.
     */
    @SerializedName("Merchant_id")
    @DatabaseField(columnName = "merchant_id")
    String merchantId;

    @SerializedName("AccessToken")
    @DatabaseField(columnName = "access_token")
    String accessToken;

    @SerializedName("Token_Type")
    @DatabaseField(columnName = "token_type")
    String tokenType;

    /**
     * The expiration date is kept as the text received and is never parsed here.
     */
    @SerializedName("TokenExpirationDate")
    @DatabaseField(columnName = "token_expiration_date")
    String tokenExpirationDate;

    @SerializedName("RefreshToken")
    @DatabaseField(columnName = "refresh_token")
    String refreshToken;

    @SerializedName("DistributorId")
    @DatabaseField(columnName = "distributor_id")
    String distributorId;

    /**
     * The SerializedName key IsActive maps to the column active; both names refer to this one boolean.
     */
    @SerializedName("IsActive")
    @DatabaseField(columnName = "active")
    boolean active;

    public String getAccessToken() {
        return accessToken;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getBillingAgreementId() {
        return billingAgreementId;
    }

    public String getDistributorId() {
        return distributorId;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getTokenExpirationDate() {
        return tokenExpirationDate;
    }

    public String getTokenType() {
        return tokenType;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * On an object read through ORMLite, this foreign field comes back holding only its id,
     * because auto refresh is not enabled. Its other fields stay empty until the caller refreshes
     * it through its own DAO.
     */
    public ReceiptProfileResp getReceiptProfileResp() {
        return receiptProfileResp;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setBillingAgreementId(String billingAgreementId) {
        this.billingAgreementId = billingAgreementId;
    }

    public void setDistributorId(String distributorId) {
        this.distributorId = distributorId;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setTokenExpirationDate(String tokenExpirationDate) {
        this.tokenExpirationDate = tokenExpirationDate;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    /**
     * When this row is saved, only the given object's id is written to fk_distributor_id, and the
     * object's own fields are not stored with it. Passing null stores a null link.
     */
    public void setReceiptProfileResp(ReceiptProfileResp receiptProfileResp) {
        this.receiptProfileResp = receiptProfileResp;
    }
}
