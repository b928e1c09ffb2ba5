package com.raldeto.mobile.android.ordering.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Who takes the money of a club's sales and the payment type that goes with it.
 */
public class PaymentTakingMoneyResp {

	@SerializedName("PaymentType")
	String paymentType;

	@SerializedName("DistributorId")
	String distributorId;

	public String getPaymentType() {
		return paymentType;
	}

	public String getDistributorId() {
		return distributorId;
	}
}
