/*
 * Builds a warning-level log entry for a failed network request. The error type is fixed as
 * "network" and the status as "API Call Error", and the request URL goes into the data payload.
 */
package com.raldeto.mobile.android.ordering.manager.splunk;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;

public class APICallFailedSplunkLogRequestModelWrapper extends SplunkLogRequestModelWrapper {
	public static final String LOG_NAME = "POSNativeAPICallFailed";
	public static final String URL_KEY_NAME = "url";

	public APICallFailedSplunkLogRequestModelWrapper(HlMainApplication context, String errorCode, String url) {
		super(context, "network", errorCode, "API Call Error");

		setName(LOG_NAME);
		// With errorCode "404" the message reads "API request fail with status code 404", and the
		// same code is also in the data under errorCode.
		setMessage("API request fail with status code " + errorCode);
		setLogLevel(LOG_LEVEL_WARNING);

		appendDataValue(URL_KEY_NAME, url);
	}

}
