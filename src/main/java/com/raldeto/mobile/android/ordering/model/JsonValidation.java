/*
 * Wraps a string-keyed map of untyped input validations, stored and returned as the same
 * reference.
 */
package com.raldeto.mobile.android.ordering.model;

import java.util.Map;

public class JsonValidation {
	Map<String, Object> inputValidations;

	public Map<String, Object> getInputValidations() {
		return inputValidations;
	}

	public void setInputValidations(Map<String, Object> inputValidations) {
		this.inputValidations = inputValidations;
	}

}
