/*
 * Wraps the error response of a failed save-contact call in one mutable field, which the
 * constructor sets and the getter and setter expose.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

/**
 * Event posted to EventBus when save contact api fails
 * 
 */
public class SaveContactResponseFailEvent {
	/**
	 * No null check is made, so a null response is stored as given.
	 */
	DefaultErrorResponse errorResponse;

	public SaveContactResponseFailEvent(DefaultErrorResponse errorResponse) {
		this.errorResponse = errorResponse;
	}

	public DefaultErrorResponse getErrorResponse() {
		return errorResponse;
	}

	public void setErrorResponse(DefaultErrorResponse errorResponse) {
		this.errorResponse = errorResponse;
	}

}
