/*
 * Carries one success flag, which stays false until setSuccess changes it.
 */
package com.raldeto.mobile.android.ordering.model;

public class CommonBooleanResp {
	boolean success;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
