/*
 * Wraps the error response of a failed waiting-room-enabled request in one mutable field, which
 * the constructor sets and the getter and setter expose.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

/**
 * Event posted to EventBus when waiting room enabled request fails
 * 
 */
public class WaitingRoomEnabledResponseFailEvent {
	/**
	 * Package-private, so same-package code can read it without the getter.
	 */
	DefaultErrorResponse errorResponse;

	public WaitingRoomEnabledResponseFailEvent(DefaultErrorResponse errorResponse) {
		this.errorResponse = errorResponse;
	}

	public DefaultErrorResponse getErrorResponse() {
		return errorResponse;
	}

	public void setErrorResponse(DefaultErrorResponse errorResponse) {
		this.errorResponse = errorResponse;
	}

}
