/*
 * Holds the error response of a failed save-contact-add-info call; the constructor stores it and
 * the getter and setter read or swap that one field.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

/**
 * Event posted to EventBus when save contact api fails
 * 
 */
public class SaveContactAddInfoResponseFailEvent {
	/**
	 * Package-private, so same-package code can read it without the getter.
	 */
	DefaultErrorResponse errorResponse;

	public SaveContactAddInfoResponseFailEvent(DefaultErrorResponse errorResponse) {
		this.errorResponse = errorResponse;
	}

	public DefaultErrorResponse getErrorResponse() {
		return errorResponse;
	}

	public void setErrorResponse(DefaultErrorResponse errorResponse) {
		this.errorResponse = errorResponse;
	}

}
