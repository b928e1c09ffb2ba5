/*
 * Builds a log entry for a native network call, with the name, level, error fields and status
 * taken from the caller and the request URL added to the data payload.
 */
package com.raldeto.mobile.android.ordering.manager.splunk;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;

public class APICallSplunkLogRequestModelWrapper extends SplunkLogRequestModelWrapper {

	public static final String LOG_NAME = "POSNativeAPICall";
	public static final String URL_KEY_NAME = "url";

	public APICallSplunkLogRequestModelWrapper(HlMainApplication context, String name, String log, String errorType,
			String errorCode, String status, String url) {
		super(context, errorType, errorCode, status);
		
		setName(name);
		setMessage("Native API Call");
		// setLogLevel(log) runs right after this call, so the caller's level is the one set last
		// on the model.
		setLogLevel(LOG_LEVEL_INFO);
		
		setLogLevel(log);

		appendDataValue(URL_KEY_NAME, url);
	}

}
