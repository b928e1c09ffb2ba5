/*
 * Holds a locale and an authentication token and renders them as a query-style string, which
 * hashCode also derives from.
 */
package com.raldeto.mobile.android.ordering.model.auth;

public class SeamlessToken {

	private String locale;

	private String authenticationToken;


	public String getAuthenticationToken() {
		return authenticationToken;
	}


	public String getLocale() {
		return locale;
	}

	@Override
	public int hashCode() {
		// Locale en and token t1 give the hash of the string Locale=en&GUID=t1; a null field is
		// appended as the text null.
		return this.toString().hashCode();
	}

	public void setAuthenticationToken(String authenticationToken) {
		this.authenticationToken = authenticationToken;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("Locale=");
		sb.append(locale);
		sb.append("&GUID=");
		sb.append(authenticationToken);
		return sb.toString();
	}

}
