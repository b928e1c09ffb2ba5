/*
 * Loads the payment settings page: the URL prefix plus the unformatted url_payment_setting string.
 * Page-load callbacks do nothing.
 */
package com.raldeto.mobile.android.ordering.fragment.order;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

public class PymentSettingFramgent extends CordovaFrament {


    @Override
    protected void onPageLoaded(String url) {

    }

    @Override
    protected String getUrl() {
        return getUrlPrefix() + getString(R.string.url_payment_setting);
    }
}
