/*
 * Builds a save-receipt log entry under a fixed name, using the caller's name argument as the
 * message. Receipt, club, operator and payment routing details are added to the data payload.
 */
package com.raldeto.mobile.android.ordering.manager.splunk;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;

public class SaveReceiptSplunkLogRequestModelWrapper extends SplunkLogRequestModelWrapper {

	public static final String PAYMENT_LOG_NAME = "POSNativeSaveReceipt";

	public SaveReceiptSplunkLogRequestModelWrapper(HlMainApplication context, String name, String log, String paymentType,
			String errorType, String errorCode, String receiptId, String hmsReceiptId,
			String status, String clubId, String clubModel, String operatorId, String paymentGoesTo, String volumeGoesTo,
			float amountPaid) {
		super(context, errorType, errorCode, status);
		
		setName(PAYMENT_LOG_NAME);
		setMessage(name);
		setLogLevel(log);
		
		dataMap.put("status", status);
		dataMap.put("paymentType", paymentType);
		dataMap.put("receiptId", receiptId);
		dataMap.put("hmsReceiptId", hmsReceiptId);
		dataMap.put("clubId", clubId);
		dataMap.put("clubModel", clubModel);
		dataMap.put("operatorId", operatorId);
		dataMap.put("paymentGoesTo", paymentGoesTo);
		dataMap.put("volumeGoesTo", volumeGoesTo);
		// amountPaid is boxed to a Float rather than turned into a string, so Gson writes it as a
		// JSON number (12.5f becomes 12.5), while every other field here is a string.
		dataMap.put("amountPaid", amountPaid);
	}

}
