/*
 * Wraps the error response of a failed waiting-room request in one mutable field, which the
 * constructor sets and the getter and setter expose.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

/**
 * Event posted to EventBus when waiting room request fails
 * 
 */
public class WaitingRoomResponseFailEvent {
	DefaultErrorResponse errorResponse;

	public WaitingRoomResponseFailEvent(DefaultErrorResponse errorResponse) {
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
