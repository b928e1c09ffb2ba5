/*
 * Wraps the error response of a failed send-sms call in one mutable field, which the constructor
 * sets and the getter and setter expose.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

/**
 * Event posted to EventBus when send sms api fails
 * 
 */
public class SendSmsResponseFailEvent {
	DefaultErrorResponse errorResponse;

	public SendSmsResponseFailEvent(DefaultErrorResponse errorResponse) {
		this.errorResponse = errorResponse;
	}

	public DefaultErrorResponse getErrorResponse() {
		return errorResponse;
	}

	/**
	 * Replaces the response that later getters return.
	 */
	public void setErrorResponse(DefaultErrorResponse errorResponse) {
		this.errorResponse = errorResponse;
	}

}
