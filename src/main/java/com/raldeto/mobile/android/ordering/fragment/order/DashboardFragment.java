/*
 * Shows the dashboard web page at the URL prefix plus the dashboard path, doing nothing after a
 * page loads.
 */
package com.raldeto.mobile.android.ordering.fragment.order;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

public class DashboardFragment extends CordovaFrament {

	@Override
	protected String getUrl() {
		return getUrlPrefix() + getString(R.string.url_dashboard);
	}

	@Override
	protected void onPageLoaded(String url) {
	}

}
