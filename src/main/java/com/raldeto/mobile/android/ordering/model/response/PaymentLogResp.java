/*
 * Holds a single success flag for a payment log call; false unless set.
 */
package com.raldeto.mobile.android.ordering.model.response;

public class PaymentLogResp {

	boolean success;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
