package com.raldeto.mobile.android.ordering.model.receipt;

import com.raldeto.mobile.android.ordering.model.response.ReceiptProfileResp;

import f6.a_2;

import x5.e_2;

import z4.c_2;

/**
 * One stored payment option, linked to a receipt profile through a foreign column.
 */
@a_2(tableName = "payment_options")
public class PaymentOptions {

    /**
     * Despite its name, memberId is stored in the payment_id column and marked id, so setMemberId
     * sets this row's key.
     */
    @e_2(columnName = "payment_id", id = true)
    String memberId;
    /**
     * This field and memberId carry no c_2 annotation, so they are set only by setters.
     */
    @e_2(columnName = "fk_distributor_id", foreign = true)
    ReceiptProfileResp receiptProfileResp;
    @c_2("AccountNumber")
    @e_2(columnName = "account_number")
    String accountNumber;

    /**
     * paymentType is a bare int; no meaning for its values is defined in this class.
     */
    @e_2(columnName = "payment_type")
    @c_2("PaymentType")
    int paymentType;

    @c_2("EmailAddress")
    @e_2(columnName = "email_address")
    String emailAddress;

    @c_2("BillingAgreementId")
    @e_2(columnName = "billing_agreement_id")
    String billingAgreementId;

    @c_2("Merchant_id")
    @e_2(columnName = "merchant_id")
    String merchantId;

    /**
     * Access token, refresh token and expiry are kept as plain strings; nothing here parses the
     * expiry or checks whether the token is still valid.
     */
    @c_2("AccessToken")
    @e_2(columnName = "access_token")
    String accessToken;

    @c_2("Token_Type")
    @e_2(columnName = "token_type")
    String tokenType;

    @c_2("TokenExpirationDate")
    @e_2(columnName = "token_expiration_date")
    String tokenExpirationDate;

    @c_2("RefreshToken")
    @e_2(columnName = "refresh_token")
    String refreshToken;

    @c_2("DistributorId")
    @e_2(columnName = "distributor_id")
    String distributorId;

    /**
     * The c_2 key IsActive maps to the column active; both names refer to this one boolean.
     */
    @c_2("IsActive")
    @e_2(columnName = "active")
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

    public void setReceiptProfileResp(ReceiptProfileResp receiptProfileResp) {
        this.receiptProfileResp = receiptProfileResp;
    }
}
