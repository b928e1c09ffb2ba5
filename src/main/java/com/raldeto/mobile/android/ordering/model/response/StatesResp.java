/*
 * Wraps a list of State entries in the field array, passed through unchanged.
 */
package com.raldeto.mobile.android.ordering.model.response;

import com.raldeto.mobile.android.ordering.model.contact.State;

import java.util.List;

public class StatesResp {

	List<State> array;

	public List<State> getArray() {
		return array;
	}

	public void setArray(List<State> array) {
		this.array = array;
	}
}
