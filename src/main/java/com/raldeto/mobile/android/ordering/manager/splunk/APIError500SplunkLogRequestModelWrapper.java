/*
 * Builds an error-level log entry for a request that returned status 500, with error type
 * "network", code "500" and status "API Call Error" fixed. The caller supplies the entry name and
 * the URL.
 */
package com.raldeto.mobile.android.ordering.manager.splunk;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;

public class APIError500SplunkLogRequestModelWrapper extends SplunkLogRequestModelWrapper {
	public static final String LOG_NAME = "POSNativeAPIError500";
	public static final String URL_KEY_NAME = "url";

	public APIError500SplunkLogRequestModelWrapper(HlMainApplication context, String name, String url) {
		super(context, "network", "500", "API Call Error");

		setName(name);
		setMessage("API request fail with status code 500");
		setLogLevel(LOG_LEVEL_ERROR);

		appendDataValue(URL_KEY_NAME, url);
	}

}
