/*
 * Builds a user-session log entry whose name, message and level come from the caller, adding no
 * data keys beyond the common fields set by the base constructor.
 */
package com.raldeto.mobile.android.ordering.manager.splunk;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;

public class UserSessionSplunkLogRequestModelWrapper extends SplunkLogRequestModelWrapper {

	public static final String LOG_NAME = "POSNativeUserSessionLog";

	public UserSessionSplunkLogRequestModelWrapper(HlMainApplication context, String name, String message, String log, String receiptId,
			String errorType, String errorCode, String status) {
		super(context, errorType, errorCode, status);
		
		setName(name);
		setMessage(message);
		setLogLevel(log);
	}

}
