package com.raldeto.mobile.android.ordering.model.request;

/**
 * Body of the push device registration: the push token of this install and the signed-in member.
 */
public class RegisterInstallRequest {

	String token;
	String userId;

	public RegisterInstallRequest(String token, String userId) {
		this.token = token;
		this.userId = userId;
	}
}
