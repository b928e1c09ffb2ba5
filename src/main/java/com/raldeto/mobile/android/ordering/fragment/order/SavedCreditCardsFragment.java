/*
 * Builds its URL from the environment's base URL rather than getUrlPrefix. The device locale and
 * the customer type are inserted into url_saved_cc.
 */
package com.raldeto.mobile.android.ordering.fragment.order;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

import java.util.Locale;

public class SavedCreditCardsFragment extends CordovaFrament {


    @Override
    protected void onPageLoaded(String url) {

    }

    @Override
    protected String getUrl() {
        // The locale is reshaped for the URL: en_US from Locale.toString becomes en-US once the
        // underscore is swapped for a hyphen.
        return getEnvironmentManager().getBaseUrl() + String.format(getString(R.string.url_saved_cc), Locale.getDefault().toString().replace("_", "-"), getCustomerType());
    }


}
