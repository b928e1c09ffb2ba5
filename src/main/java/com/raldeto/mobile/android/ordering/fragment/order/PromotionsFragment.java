/*
 * Loads the promotions page from the URL prefix and the url_promotions string, with no formatting
 * and no action on page load.
 */
package com.raldeto.mobile.android.ordering.fragment.order;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

public class PromotionsFragment extends CordovaFrament {


    @Override
    protected void onPageLoaded(String url) {

    }

    @Override
    protected String getUrl() {
        return getUrlPrefix() + getString(R.string.url_promotions);
    }
}
