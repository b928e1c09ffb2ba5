package com.raldeto.mobile.android.ordering.model.response;

/**
 * Answer to saving a customer's club data: a status ("400" is a failure) and a message.
 */
public class SaveContactAddInfoResp {

	String Status;
	String Message;

	public String getStatus() {
		return Status;
	}

	public String getMessage() {
		return Message;
	}
}
