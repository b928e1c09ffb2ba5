/*
 * Builds an exception log entry under a fixed name, using the caller's name argument as the
 * message and adding the stack text to the data payload.
 */
package com.raldeto.mobile.android.ordering.manager.splunk;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;

public class CrashSplunkLogRequestModelWrapper extends SplunkLogRequestModelWrapper {

	public static final String LOG_NAME = "POSExceptionLog";

	public CrashSplunkLogRequestModelWrapper(HlMainApplication context, String name, String log, String errorType, String errorCode,
			String status, String stack) {
		super(context, errorType, errorCode, status);
		
		setName(LOG_NAME);
		setMessage(name);
		setLogLevel(log);

		dataMap.put("status", status);
		// The stack is stored as one string value, so Gson escapes its line breaks inside the JSON
		// data.
		dataMap.put("stack", stack);
	}

}
