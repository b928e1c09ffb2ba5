/*
 * Shows the contact information page, whose URL carries a lowercase customer type segment. Swipe
 * refresh is turned on at creation, and nothing is done after a page loads.
 */
package com.raldeto.mobile.android.ordering.fragment.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

public class ContactInformationFragment extends CordovaFrament {

	boolean binded = false;
	String product = null;

	@Override
	protected String getUrl() {
		// Defaults to "ds"; only exactly "MB" switches to "mb", so any other value, including "mb"
		// in lowercase, gives "ds".
		String customerType = "ds";
		if (getCustomerType().equals("MB"))
			customerType = "mb";
		return getUrlPrefix() + String.format(getString(R.string.url_contact_info), customerType);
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
