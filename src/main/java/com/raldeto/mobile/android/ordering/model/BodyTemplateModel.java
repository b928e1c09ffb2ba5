/*
 * Holds one string value with a plain getter and setter and no checks.
 */
package com.raldeto.mobile.android.ordering.model;

public class BodyTemplateModel {
	String Value;

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

}
