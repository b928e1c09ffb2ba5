/*
 * Pairs the error response of a failed save-receipt call with the receipt request that was being
 * saved, so a handler can tell which receipt failed.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptRequest;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

/**
 * Event posted to EventBus when save receipt api fails
 * 
 */
public class SaveReceiptResponseFailEvent {
	DefaultErrorResponse errorResponse;
	/**
	 * Only the constructor sets this; there is no setter for it, unlike errorResponse.
	 */
	ReceiptRequest currentReceipt;

	public ReceiptRequest getCurrentReceipt() {
		return currentReceipt;
	}

	public SaveReceiptResponseFailEvent(DefaultErrorResponse errorResponse,ReceiptRequest currentReceipt) {
		this.errorResponse = errorResponse;
		this.currentReceipt = currentReceipt;
	}

	public DefaultErrorResponse getErrorResponse() {
		return errorResponse;
	}

	public void setErrorResponse(DefaultErrorResponse errorResponse) {
		this.errorResponse = errorResponse;
	}
}
