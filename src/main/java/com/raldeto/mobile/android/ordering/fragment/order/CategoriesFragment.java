/*
 * Shows the product categories web page for the member's customer type and turns swipe refresh on
 * at creation. A loaded URL containing the cart confirmation path posts a cart icon sync with
 * count 0.
 */
package com.raldeto.mobile.android.ordering.fragment.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.SyncCartIconEvent;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

public class CategoriesFragment extends CordovaFrament {

	boolean binded = false;
	String product = null;

	@Override
	protected String getUrl() {
		// Only exactly "DS" gets the "Ds" segment; any other type, including "MB", gets "Mb". The
		// URL starts from the base URL with the backend locale code, not from the URL prefix.
		if (getCustomerType().equals("DS"))
			return getEnvironmentManager().getBaseUrl()
					+ String.format(getString(R.string.url_categories),
							((HlMainApplication) getActivity().getApplicationContext()).getLocaleCodeForBackendAPI(),
							"Ds");

		else
			return getEnvironmentManager().getBaseUrl() + String.format(getString(R.string.url_categories),
					((HlMainApplication) getActivity().getApplicationContext()).getLocaleCodeForBackendAPI(), "Mb");

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate, so this page turns swipe refresh on whatever the base setup
		// did.
		swipeRefresh = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		return v;
	}


	@Override
	protected void onPageLoaded(String url) {
		// Same rule as the cart page: the confirmation URL resets the cart badge to 0.
		if (url.contains("Shop/Cart/Confirmation/Index"))
			((HlMainApplication) getActivity().getApplicationContext()).getEventBus().post(new SyncCartIconEvent(0));
	}

	@Override
	protected void onPageStarted(String url) {
	}

	public void setProduct(String product) {
		this.product = product;
	}
}
