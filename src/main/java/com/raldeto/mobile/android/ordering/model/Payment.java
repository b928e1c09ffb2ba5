/*
 * Pairs an order id with a payment id, which the constructor sets together.
 */
package com.raldeto.mobile.android.ordering.model;

public class Payment {
	String ordderId, paymentId;

	/**
	 * The orderId argument goes into the ordderId field, which getOrdderId reads back.
	 */
	public Payment(String orderId, String paymentId) {
		this.ordderId = orderId;
		this.paymentId = paymentId;
	}

	public String getOrdderId() {
		return ordderId;
	}

	public String getPaymentId() {
		return paymentId;
	}

	public void setOrdderId(String ordderId) {
		this.ordderId = ordderId;
	}

	public void setPaymentId(String paymentId) {
		this.paymentId = paymentId;
	}

}
