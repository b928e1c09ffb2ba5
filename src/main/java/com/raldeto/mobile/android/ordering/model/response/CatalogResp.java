package com.raldeto.mobile.android.ordering.model.response;

import com.raldeto.mobile.android.ordering.model.catalog.Product;

import java.util.List;

/**
 * The catalog. The server answers with a bare array, which the response listener wraps as array.
 */
public class CatalogResp {

	List<Product> array;

	public List<Product> getArray() {
		return array;
	}
}
