package com.raldeto.mobile.android.ordering.model.response;

/**
 * Answer to a payment confirmation. The server answers true or false, which the response
 * listener wraps as success.
 */
public class ConfirmPaymentResp {

	boolean success;

	public boolean isSuccess() {
		return success;
	}
}
