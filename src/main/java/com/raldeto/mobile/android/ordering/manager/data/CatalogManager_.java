/*
 * Contract for catalog data: a sync call, product lookup by SKU or text search, and state lookup
 * by id or as a full list.
 */
package com.raldeto.mobile.android.ordering.manager.data;

import com.raldeto.mobile.android.ordering.model.catalog.Product;
import com.raldeto.mobile.android.ordering.model.contact.State;

import java.util.List;

public interface CatalogManager_ {
    void sync();

    Product getProduct(String countryCode, String sku);

    List<Product> search(String text);

    List<State> getStates();

    State getState(String id);
}
