/*
 * Holds one status string in the capitalized field Status, kept as raw text.
 */
package com.raldeto.mobile.android.ordering.model.response;

public class WaitingRoomEnabledResp {

	String Status;

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}
	
}
