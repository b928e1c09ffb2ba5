/*
 * Loads the notifications page: a resource format pattern is filled with the customer type and
 * placed after the URL prefix.
 */
package com.raldeto.mobile.android.ordering.fragment.order;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

public class NotificationsFragment extends CordovaFrament {


    @Override
    protected void onPageLoaded(String url) {

    }

    @Override
    protected String getUrl() {
        getUrlPrefix();
        String.format(getString(R.string.url_notifications), getCustomerType());
        return getUrlPrefix() + String.format(getString(R.string.url_notifications), getCustomerType());
    }
}
