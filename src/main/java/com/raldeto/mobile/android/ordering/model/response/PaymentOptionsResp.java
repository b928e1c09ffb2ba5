package com.raldeto.mobile.android.ordering.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Payment options of a sale: the account number the card processor pays into.
 */
public class PaymentOptionsResp {

	@SerializedName("AccountNumber")
	String accountNumber;

	public String getAccountNumber() {
		return accountNumber;
	}
}
