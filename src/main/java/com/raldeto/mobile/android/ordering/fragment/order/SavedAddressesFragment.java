/*
 * Loads the saved addresses page: the url_saved_address pattern is filled with the customer type
 * and appended to the prefix. Page loads are ignored.
 */
package com.raldeto.mobile.android.ordering.fragment.order;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

public class SavedAddressesFragment extends CordovaFrament {


    @Override
    protected void onPageLoaded(String url) {

    }

    @Override
    protected String getUrl() {
        return getUrlPrefix() + String.format(getString(R.string.url_saved_address), getCustomerType());
    }
}
