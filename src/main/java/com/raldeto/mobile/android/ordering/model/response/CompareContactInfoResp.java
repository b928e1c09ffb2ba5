/*
 * Wraps a list of CompareContactInfo items in a single field named array, exposed through a plain
 * getter and setter.
 */
package com.raldeto.mobile.android.ordering.model.response;

import com.raldeto.mobile.android.ordering.model.consumption.CompareContactInfo;

import java.util.List;

public class CompareContactInfoResp {

	List<CompareContactInfo> array;

	public List<CompareContactInfo> getArray() {
		return array;
	}

	public void setArray(List<CompareContactInfo> array) {
		this.array = array;
	}
}
