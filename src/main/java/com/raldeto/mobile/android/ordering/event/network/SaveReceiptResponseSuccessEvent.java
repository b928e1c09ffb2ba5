/*
 * Bundles a successful save-receipt result with the response headers and the receipt request that
 * produced it, so a subscriber gets all three in one object.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptRequest;
import com.raldeto.mobile.android.ordering.model.response.SaveReceiptResp;

import java.util.Map;

/**
 * Event posted to EventBus when save receipt response is success
 * 
 */
public class SaveReceiptResponseSuccessEvent {

	SaveReceiptResp resp;
	/**
	 * Maps header names to values; the constructor keeps the map reference as passed and does not
	 * copy it.
	 */
	Map<String, String> respHeaders;
	/**
	 * Has a getter but no setter, so it keeps the value passed to the constructor.
	 */
	ReceiptRequest currentReceipt;
	
	
	
	
	public ReceiptRequest getCurrentReceipt() {
		return currentReceipt;
	}




	public SaveReceiptResponseSuccessEvent(SaveReceiptResp resp, Map<String, String> respHeaders, ReceiptRequest currentReceipt) {
		super();
		this.resp = resp;
		this.respHeaders = respHeaders;
		this.currentReceipt = currentReceipt;
	}




	public SaveReceiptResp getResp() {
		return resp;
	}

	


	public Map<String, String> getRespHeaders() {
		return respHeaders;
	}

	public void setResp(SaveReceiptResp resp) {
		this.resp = resp;
	}

	public void setRespHeaders(Map<String, String> respHeaders) {
		this.respHeaders = respHeaders;
	}
	
}
