/*
 * Shows the contact sponsor page at the URL prefix plus the sponsor path resource, with swipe
 * refresh on and nothing done after a page loads.
 */
package com.raldeto.mobile.android.ordering.fragment.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

public class ContactSponsorFragment extends CordovaFrament {

	boolean binded = false;
	String product = null;

	@Override
	protected String getUrl() {
		// Formatting with no arguments returns the template unchanged except for escapes, e.g.
		// "%%" becomes "%".
		return getUrlPrefix() + String.format(getString(R.string.url_contact_sponsor));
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

	public void setProduct(String product) {
		this.product = product;
	}

}
