/*
 * Builds a web page error log entry with caller-supplied name, message and level, adding the HTTP
 * status code and the page URL to the data payload.
 */
package com.raldeto.mobile.android.ordering.manager.splunk;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;

public class WebPageErrorSplunkLogRequestModelWrapper extends SplunkLogRequestModelWrapper {

	public static final String LOG_NAME = "POSWebPageError";
	public static final String STATUS_CODE_KEY_NAME = "statusCode";
	public static final String URL_KEY_NAME = "url";

	public WebPageErrorSplunkLogRequestModelWrapper(HlMainApplication context, String name, String message, String log, String receiptId,
			String errorType, String errorCode, String status, int statusCode, String url) {
		super(context, errorType, errorCode, status);
		
		setName(name);
		setMessage(message);
		setLogLevel(log);
		
		// The int is stored as text, so a code of 404 is sent as the JSON string "404", not as a
		// number.
		appendDataValue(STATUS_CODE_KEY_NAME, Integer.toString(statusCode));
		appendDataValue(URL_KEY_NAME, url);
		
	}

}
