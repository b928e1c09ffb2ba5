/*
 * Loads the price list page. The url_price_list_generator pattern is formatted with the customer
 * type and prefixed, pull-to-refresh is turned on in onCreate, and page-load callbacks do nothing.
 */
package com.raldeto.mobile.android.ordering.fragment.order;

import android.os.Bundle;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

public class PriceListFragment extends CordovaFrament {


    @Override
    protected void onPageLoaded(String url) {

    }

    @Override
    protected String getUrl() {
        return getUrlPrefix() + String.format(getString(R.string.url_price_list_generator), getCustomerType());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeRefresh = true;
    }

}
