/*
 * Builds a native payment log entry whose name, message and level come from the caller. It adds
 * the payment type, swiper type and two receipt identifiers to the data payload; the two
 * payment-type constants give values callers can pass as paymentType.
 */
package com.raldeto.mobile.android.ordering.manager.splunk;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;

public class PaymentSplunkLogRequestModelWrapper extends SplunkLogRequestModelWrapper {

	public static final String PAYMENT_LOG_NAME = "POSNativePaymentLog";
	public static final String PAYMENT_TYPE_PAYPAL = "paypal";
	public static final String PAYMENT_TYPE_PROPAY = "propay";

	public PaymentSplunkLogRequestModelWrapper(HlMainApplication context, String name, String message, String logLevel, String paymentType,
			String receiptId, String hmsReceiptId, String errorType, String errorCode, String swiperType, String status) {
		super(context, errorType, errorCode, status);
		
		setName(name);
		setMessage(message);
		setLogLevel(logLevel);

		dataMap.put("paymentType", paymentType);
		dataMap.put("swiperType", swiperType);
		dataMap.put("receiptId", receiptId);
		dataMap.put("hmsReceiptId", hmsReceiptId);
	}

}
