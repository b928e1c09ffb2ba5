package com.raldeto.mobile.android.ordering.model.response;

import java.util.List;

/**
 * Receipt ids the server reserved. The server answers with a bare array, which the response
 * listener wraps as array.
 */
public class PreGeneratedReceiptIdsResp {

	List<String> array;

	public List<String> getArray() {
		return array;
	}
}
