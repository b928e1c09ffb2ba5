/*
 * Carries the error response of a failed state request as its only state; the constructor sets it,
 * and the getter and setter read or replace it.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

/**
 * Event posted to EventBus when state request fails
 * 
 */
public class StateResponseFailEvent {

	DefaultErrorResponse errorResponse;

	public DefaultErrorResponse getErrorResponse() {
		return errorResponse;
	}

	public void setErrorResponse(DefaultErrorResponse errorResponse) {
		this.errorResponse = errorResponse;
	}

	public StateResponseFailEvent(DefaultErrorResponse errorResponse) {
		this.errorResponse = errorResponse;
	}

}
