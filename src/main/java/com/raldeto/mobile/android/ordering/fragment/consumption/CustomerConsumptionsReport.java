/*
 * Shows the customer consumption report web page in the Cordova fragment, after setting an
 * os=android cookie for the environment's base URL; nothing happens after the page loads.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption;

import android.webkit.CookieManager;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

/**
 * This class handles the Customer Consumption Report page
 * 
 * 
 */
public class CustomerConsumptionsReport extends CordovaFrament {

    @Override
    protected String getUrl() {
        CookieManager.getInstance().setCookie(getEnvironmentManager().getBaseUrl(), "os=android");
        return getUrlPrefix() + getString(R.string.url_customer_consumptions_report);
    }

    @Override
    protected void onPageLoaded(String url) {

    }

}
