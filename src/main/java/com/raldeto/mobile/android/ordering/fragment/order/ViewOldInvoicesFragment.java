/*
 * Cordova fragment showing the receipt view page, built from the inherited URL prefix, the receipt
 * path and the fixed segment "/MB". It exposes its web view to callers and does nothing when a
 * page finishes loading.
 */
package com.raldeto.mobile.android.ordering.fragment.order;

import android.os.Bundle;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

import org.apache.cordova.CordovaWebView;

public class ViewOldInvoicesFragment extends CordovaFrament {

    @Override
    protected String getUrl() {
        return getUrlPrefix() + getString(R.string.url_receipt_view) + "/MB";
    }

    public CordovaWebView getWebView() {
        return this.appView;
    }

    @Override
    protected void onPageLoaded(String url) {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
