package com.raldeto.mobile.android.ordering.event.network;

/**
 * This event is posted when UnregisterPush api call is success
 * 
 */
public class UnregisterPushResponseSuccessEvent {
	
	/**
	 * Carries no data; the event type alone signals the successful unregister.
	 */
	public UnregisterPushResponseSuccessEvent() {
	}

}
