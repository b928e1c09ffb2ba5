package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.receipt.SendSmsResult;

/**
 * Event posted to EventBus when send sms response is success
 * 
 */
public class SendSmsResponseSuccessEvent {

	/**
	 * Assigned only in the constructor; getResult returns this same object.
	 */
	SendSmsResult resp;

	public SendSmsResponseSuccessEvent(SendSmsResult resp) {
		super();
		this.resp = resp;
	}

	public SendSmsResult getResult() {
		return resp;
	}

}
