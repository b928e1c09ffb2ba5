/*
 * Shows the favourites web page for the current customer type, with swipe-to-refresh on. It also
 * watches cart pages that open inside it. When a cart home page starts loading, a CartChangedEvent
 * is posted. When that page finishes, the view steps back, and a cart confirmation page resets the
 * cart icon.
 */
package com.raldeto.mobile.android.ordering.fragment.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.cordova.bridge.HybridBridge;
import com.raldeto.mobile.android.ordering.event.SyncCartIconEvent;
import com.raldeto.mobile.android.ordering.event.network.CartChangedEvent;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

public class FavouritsFragment extends CordovaFrament {

	@Override
	protected String getUrl() {
		return getUrlPrefix() + String.format(getString(R.string.url_favorites), getCustomerType());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turns swipe-to-refresh on for this page by default.
		swipeRefresh = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		return v;
	}

	@Override
	protected void onPageLoaded(String url) {
		// Stops the refresh spinner whenever any page finishes loading.
		swipeRefreshLayout.setRefreshing(false);
		((HybridBridge) appView.getPluginManager().getPlugin("HybridBridge"))
				.setContext((HlMainApplication) getActivity().getApplicationContext());
		// The cart home page is not kept here, so the view steps back one entry. onPageStarted has
		// already sent a CartChangedEvent for this URL.
		if (url.contains("/Shop/Cart/Home/Index/")) {
			appView.backHistory();
		}

		// Any cart confirmation page resets the cart icon with a count of 0.
		if (url.contains("Shop/Cart/Confirmation/Index"))
			((HlMainApplication) getActivity().getApplicationContext()).getEventBus().post(new SyncCartIconEvent(0));
	}

	@Override
	protected void onPageStarted(String url) {
		// Matches any URL containing the cart home path, so the event goes out before onPageLoaded
		// steps back from it.
		if (url.contains("/Shop/Cart/Home/Index/"))
			((HlMainApplication) getActivity().getApplicationContext()).getEventBus().post(new CartChangedEvent());
	}

}
