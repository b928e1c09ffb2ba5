/*
 * Loads the receipt history page from the prefix and the url_receipt_history string, with
 * pull-to-refresh enabled and no page-load handling.
 */
package com.raldeto.mobile.android.ordering.fragment.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

public class ReceiptHistoryFragment extends CordovaFrament {


    @Override
    protected void onPageLoaded(String url) {

    }

    @Override
    protected String getUrl() {
        return getUrlPrefix() + getString(R.string.url_receipt_history);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate. The fragment lifecycle runs onCreate before onCreateView, so
        // the flag is already set when the view is built.
        swipeRefresh = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View retval =  super.onCreateView(inflater,container,savedInstanceState);

        return retval;
    }
}
