/*
 * Contract for flavors: a sync call and a lookup of Flavor entries by SKU.
 */
package com.raldeto.mobile.android.ordering.manager.data;

import com.raldeto.mobile.android.ordering.model.consumption.Flavor;

import java.util.List;

public interface FlavorsManager {
    void sync();

    List<Flavor> getFavorsBySKU(String sku);
}
