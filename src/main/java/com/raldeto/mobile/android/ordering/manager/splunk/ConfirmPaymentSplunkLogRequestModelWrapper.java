/*
 * Builds a payment-confirmation log entry whose name, message and level come straight from the
 * caller. The payment type, receipt ID, amount paid and the two agency identifiers are added to
 * the data payload next to the common fields.
 */
package com.raldeto.mobile.android.ordering.manager.splunk;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;

public class ConfirmPaymentSplunkLogRequestModelWrapper extends SplunkLogRequestModelWrapper {

	public static final String PAYMENT_LOG_NAME = "POSConfirmCCLog";

	public ConfirmPaymentSplunkLogRequestModelWrapper(HlMainApplication context, String name, String message,
			String log,
			String paymentType,
			String errorType, String errorCode, String receiptId,
			String amountPaid,
			String agencyTransactionId,
			String agencyReferenceId,
			String status
			) {
		super(context, errorType, errorCode, status);

		setName(name);
		setMessage(message);
		setLogLevel(log);

		// These keys go into the shared map before serialization, so they appear in the JSON that
		// getModel produces; a put on a key the base constructor already set replaces its value.
		dataMap.put("paymentType", paymentType);
		dataMap.put("receiptId", receiptId);
		dataMap.put("agencyTransactionId", agencyTransactionId);
		dataMap.put("agencyReferenceId", agencyReferenceId);
		dataMap.put("amountPaid", amountPaid);
		
	}

}
