/*
 * Carries the wrapped session-expired response plus the response headers, and optionally an id;
 * the two constructors differ only in whether id is supplied, and the two-argument one leaves it
 * null.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.wrapper.SessionExpiredRespWrapper;

import java.util.Map;

/**
 * Event posted to EventBus when session is expired
 * 
 */
public class SessionExpiredResponseSuccessEvent {

	SessionExpiredRespWrapper sessionExpiredRep;
	/**
	 * Maps header names to values; the constructor keeps the map reference as passed.
	 */
	Map<String, String> respHeaders;
	/**
	 * Stays null after the two-argument constructor until setId is called.
	 */
	String id;

	public String getId() {
		return id;
	}

	/**
	 * Leaves id null, so getId returns null for events built this way.
	 */
	public SessionExpiredResponseSuccessEvent(
			SessionExpiredRespWrapper sessionExpiredRep,
			Map<String, String> respHeaders) {
		super();
		this.sessionExpiredRep = sessionExpiredRep;
		this.respHeaders = respHeaders;
	}

	public Map<String, String> getRespHeaders() {
		return respHeaders;
	}

	public SessionExpiredRespWrapper getSessionExpiredRep() {
		return sessionExpiredRep;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setRespHeaders(Map<String, String> respHeaders) {
		this.respHeaders = respHeaders;
	}

	public void setSessionExpiredRep(SessionExpiredRespWrapper sessionExpiredRep) {
		this.sessionExpiredRep = sessionExpiredRep;
	}

	/**
	 * The id is assigned first, but the order has no effect because the three fields are
	 * independent.
	 */
	public SessionExpiredResponseSuccessEvent(
			SessionExpiredRespWrapper sessionExpiredRep,
			Map<String, String> respHeaders, String id) {
		super();
		this.id = id;
		this.sessionExpiredRep = sessionExpiredRep;
		this.respHeaders = respHeaders;
	}

}
