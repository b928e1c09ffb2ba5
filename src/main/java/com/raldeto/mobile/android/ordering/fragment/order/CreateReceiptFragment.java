/*
 * Shows the receipt creation page with swipe refresh on. When navigation reaches the cart home
 * page, the web view steps back one history entry instead.
 */
package com.raldeto.mobile.android.ordering.fragment.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

public class CreateReceiptFragment extends CordovaFrament {


	@Override
	protected String getUrl() {
		return getUrlPrefix() + getString(R.string.url_receipt_create_br);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		swipeRefresh = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		return v;
	}


	@Override
	protected void onPageLoaded(String url) {
		// Any URL containing the cart home path calls backHistory, returning the web view to the
		// previous page.
		if (url.contains("/Shop/Cart/Home/Index/")) {
			appView.backHistory();
		}
	}

}
