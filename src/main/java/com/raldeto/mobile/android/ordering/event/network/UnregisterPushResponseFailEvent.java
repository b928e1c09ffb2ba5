package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

/**
 * This event is posted when UnregisterPush api call fails
 * 
 */
public class UnregisterPushResponseFailEvent {
	DefaultErrorResponse errorResponse;

	/**
	 * Stores the failure's error details as given, without a null check.
	 */
	public UnregisterPushResponseFailEvent(DefaultErrorResponse errorResponse) {
		this.errorResponse = errorResponse;
	}

}
