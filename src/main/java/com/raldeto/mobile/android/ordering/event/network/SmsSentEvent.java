package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.receipt.SendSmsResult;

/**
 * Event posted to EventBus when receipt/otp is successful
 * 
 */
public class SmsSentEvent {

	SendSmsResult resp;

	/**
	 * Shares SendSmsResult with SendSmsResponseSuccessEvent but is a distinct event type.
	 */
	public SmsSentEvent(SendSmsResult resp) {
		super();
		this.resp = resp;
	}

	public SendSmsResult getResult() {
		return resp;
	}

}
