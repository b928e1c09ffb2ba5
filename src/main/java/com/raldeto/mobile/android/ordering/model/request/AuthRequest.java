package com.raldeto.mobile.android.ordering.model.request;

/**
 * Credentials of a sign-in: user name, password and the locale code chosen on the sign-in screen.
 * Sent as the data of AuthRequestWrap.
 */
public class AuthRequest {

	String username;
	String password;
	String locale;

	public AuthRequest(String username, String password, String locale) {
		this.username = username;
		this.password = password;
		this.locale = locale;
	}
}
