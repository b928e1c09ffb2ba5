package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.receipt.SendEmailResult;

/**
 * Event posted to EventBus when send email response is success
 * 
 */
public class SendEmailResponseSuccessEvent {

	/**
	 * Assigned only in the constructor, so the result stays fixed once the event exists.
	 */
	SendEmailResult resp;
	
	public SendEmailResponseSuccessEvent(SendEmailResult resp) {
		super();
		this.resp = resp;
	}

	public SendEmailResult getResult() {
		return resp;
	}

}
