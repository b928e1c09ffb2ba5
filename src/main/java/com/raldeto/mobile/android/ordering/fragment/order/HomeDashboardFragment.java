/*
 * Shows the home dashboard page in the web view inherited from WhatsappSupportFragment.
 * Pull-to-refresh is switched on in onCreate, and page-load callbacks do nothing here.
 */
package com.raldeto.mobile.android.ordering.fragment.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.fragment.WhatsappSupportFragment;

public class HomeDashboardFragment extends WhatsappSupportFragment {


    @Override
    protected void onPageLoaded(String url) {

    }

    @Override
    protected String getUrl() {
        // The url_home_dashboard_ds string is a format pattern; getCustomerType() fills its
        // placeholder before the URL prefix is put in front.
        return getUrlPrefix() + String.format(getString(R.string.url_home_dashboard_ds), getCustomerType());
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeRefresh = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View retval = super.onCreateView(inflater,container,savedInstanceState);

        return retval;
    }
}
