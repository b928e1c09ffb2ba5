/*
 * Wraps the error response of a failed send-email call in one mutable field, which the constructor
 * sets and the getter and setter expose.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

/**
 * Event posted to EventBus when send email api fails
 * 
 */
public class SendEmailResponseFailEvent {
	DefaultErrorResponse errorResponse;

	public SendEmailResponseFailEvent(DefaultErrorResponse errorResponse) {
		this.errorResponse = errorResponse;
	}

	public DefaultErrorResponse getErrorResponse() {
		return errorResponse;
	}

	/**
	 * Replaces the response that later getErrorResponse calls return.
	 */
	public void setErrorResponse(DefaultErrorResponse errorResponse) {
		this.errorResponse = errorResponse;
	}

}
