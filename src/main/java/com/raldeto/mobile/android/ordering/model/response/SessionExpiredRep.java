package com.raldeto.mobile.android.ordering.model.response;

/**
 * Answer to a session check: whether the session is still valid and its remaining lifetime in
 * seconds (null when the server gives none).
 */
public class SessionExpiredRep {

	boolean valid;
	Integer expiration;

	public boolean isValid() {
		return valid;
	}

	public Integer getExpiration() {
		return expiration;
	}
}
