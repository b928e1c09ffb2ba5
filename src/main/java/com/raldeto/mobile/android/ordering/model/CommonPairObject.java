package com.raldeto.mobile.android.ordering.model;

/**
 * One key-value pair of a JSON asset such as country_names.json ("US" : "United States"). The
 * spinners show the value.
 */
public class CommonPairObject {

	String name;
	String value;

	public CommonPairObject(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
