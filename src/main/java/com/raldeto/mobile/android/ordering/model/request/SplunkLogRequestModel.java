package com.raldeto.mobile.android.ordering.model.request;

/**
 * Body of a remote log entry: its name, message and level, and data, a JSON object written as a
 * string by SplunkLogRequestModelWrapper.
 */
public class SplunkLogRequestModel {

	String name;
	String message;
	String logLevel;
	String data;

	public void setName(String name) {
		this.name = name;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}

	public void setData(String data) {
		this.data = data;
	}
}
