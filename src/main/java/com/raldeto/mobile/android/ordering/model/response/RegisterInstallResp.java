/*
 * Holds the single data string returned when an install is registered.
 */
package com.raldeto.mobile.android.ordering.model.response;

public class RegisterInstallResp {
	
	String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

}
