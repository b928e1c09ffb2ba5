/*
 * Holds one success flag, false until set or mapped.
 */
package com.raldeto.mobile.android.ordering.model.response;

public class SplunkResp {

	boolean success;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
