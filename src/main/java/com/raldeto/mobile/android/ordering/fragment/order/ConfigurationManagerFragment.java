/*
 * Shows the receipt settings manager page at the URL prefix plus a fixed path, with swipe refresh
 * on and nothing done after a page loads.
 */
package com.raldeto.mobile.android.ordering.fragment.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

public class ConfigurationManagerFragment extends CordovaFrament {

	@Override
	protected String getUrl() {
		return getUrlPrefix() + getString(R.string.url_receipt_settings_manager);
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
	}

}
