package com.raldeto.mobile.android.ordering.model;

/**
 * Placeholder body of the push install call, which needs a JSON body but sends no data.
 */
public class Dummy {

	String dummy;

	public Dummy(String dummy) {
		this.dummy = dummy;
	}
}
