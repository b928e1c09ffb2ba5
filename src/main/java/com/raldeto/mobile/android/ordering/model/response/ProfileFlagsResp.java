/*
 * Holds one flag saying whether a receipt profile has been created; it is false unless set.
 */
package com.raldeto.mobile.android.ordering.model.response;

public class ProfileFlagsResp {

	boolean receiptProfileCreated;

	public boolean isReceiptProfileCreated() {
		return receiptProfileCreated;
	}

	public void setReceiptProfileCreated(boolean receiptProfileCreated) {
		this.receiptProfileCreated = receiptProfileCreated;
	}	
}
