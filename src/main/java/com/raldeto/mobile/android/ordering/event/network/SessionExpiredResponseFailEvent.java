/*
 * Reports a failed session-expired call with its error response and an optional id string; the
 * one-argument constructor leaves id null, while the two-argument constructor sets both fields.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

/**
 * Event posted to EventBus when session expired api fails
 * 
 */
public class SessionExpiredResponseFailEvent {
	DefaultErrorResponse errorResponse;
	/**
	 * Stays null unless the two-argument constructor or setId supplies it.
	 */
	String id;
	
	public SessionExpiredResponseFailEvent(DefaultErrorResponse errorResponse) {
		this.errorResponse = errorResponse;
	}

	public DefaultErrorResponse getErrorResponse() {
		return errorResponse;
	}

	public String getId() {
		return id;
	}

	public void setErrorResponse(DefaultErrorResponse errorResponse) {
		this.errorResponse = errorResponse;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Use this constructor when handlers need to match the failure to a specific request id.
	 */
	public SessionExpiredResponseFailEvent(DefaultErrorResponse errorResponse,
			String id) {
		super();
		this.id = id;
		this.errorResponse = errorResponse;
	}

	
	
}
