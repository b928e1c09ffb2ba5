/*
 * Builds a receipt-printing log entry under a fixed name, using the caller's name argument as the
 * message. The receipt ID, club ID and printer go into the data payload alongside the common
 * fields.
 */
package com.raldeto.mobile.android.ordering.manager.splunk;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;

public class PrintReceiptSplunkLogRequestModelWrapper extends SplunkLogRequestModelWrapper {

	public static final String PAYMENT_LOG_NAME = "POSNativePrintReceipt";

	public PrintReceiptSplunkLogRequestModelWrapper(HlMainApplication context, String name, String log, String errorType, String errorCode,
			String status, String hmsReceiptId, String clubId, String printer) {
		super(context, errorType, errorCode, status);
		
		setName(PAYMENT_LOG_NAME);
		setMessage(name);
		setLogLevel(log);

		dataMap.put("hmsReceiptId", hmsReceiptId);
		dataMap.put("clubId", clubId);
		dataMap.put("printer", printer);
		
	}

}
