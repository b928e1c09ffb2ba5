/*
 * Cordova fragment whose page is the support URL read from a string resource and used as-is,
 * without a prefix; finishing a page load triggers nothing.
 */
package com.raldeto.mobile.android.ordering.fragment.order;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

public class SupportIntelligentFragment extends CordovaFrament {

    @Override
    protected String getUrl() {
        return getString(R.string.url_intelliget_support);
    }

    @Override
    protected void onPageLoaded(String url) {}
}
