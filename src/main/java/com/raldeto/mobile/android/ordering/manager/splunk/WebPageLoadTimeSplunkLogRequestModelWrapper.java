/*
 * Builds a page load time log entry with caller-supplied name and level and the fixed message
 * "Load time". The seconds and the page URL are added to the data payload.
 */
package com.raldeto.mobile.android.ordering.manager.splunk;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;

public class WebPageLoadTimeSplunkLogRequestModelWrapper extends SplunkLogRequestModelWrapper {

	public static final String LOG_NAME = "POSNativePageLoadTime";
	public static final String SECONDS_KEY_NAME = "seconds";
	public static final String URL_KEY_NAME = "url";

	public WebPageLoadTimeSplunkLogRequestModelWrapper(HlMainApplication context, String name, String message, String log, String receiptId,
			String errorType, String errorCode, String status, int seconds, String url) {
		super(context, errorType, errorCode, status);
		
		setName(name);
		setMessage("Load time");
		setLogLevel(log);
		
		// Seconds are stored as text, so 3 is sent as the JSON string "3" rather than as a number.
		appendDataValue(SECONDS_KEY_NAME, Integer.toString(seconds));
		appendDataValue(URL_KEY_NAME, url);
		
	}

}
