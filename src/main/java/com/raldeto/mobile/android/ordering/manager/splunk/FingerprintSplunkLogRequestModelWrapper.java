/*
 * Builds a fingerprint log entry under a fixed name, using the caller's name argument as the
 * message. The enabled and accepted flags, passed as strings, go into the data payload.
 */
package com.raldeto.mobile.android.ordering.manager.splunk;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;

public class FingerprintSplunkLogRequestModelWrapper extends SplunkLogRequestModelWrapper {

	public static final String PAYMENT_LOG_NAME = "POSFingerprintLog";

	public FingerprintSplunkLogRequestModelWrapper(HlMainApplication context, String name, String log, String errorType, String errorCode,
			String status, String enabled, String accepted) {
		super(context, errorType, errorCode, status);
		
		setName(PAYMENT_LOG_NAME);
		setMessage(name);
		setLogLevel(log);

		dataMap.put("enabled", enabled);
		dataMap.put("accepted", accepted);
	}

}
