/*
 * A Cordova screen that loads the club health report page and hooks into the lifecycle of the host
 * navigation activity.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption;

import android.webkit.CookieManager;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.AbstractNavigationActivity;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

public class ClubHealthReportFragment extends CordovaFrament {
	

	@Override
	protected void onPageLoaded(String url) {
		
	}

	@Override
	protected String getUrl() {
		
		// Each time the address is built, this sets the os=android cookie for the environment's
		// base URL, so requests to that URL carry it.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setCookie(getEnvironmentManager().getBaseUrl(),
                "os=android");
		
        return getUrlPrefix() + getString(R.string.url_club_health_report);
	}

	
	/**
	 * Pausing calls removeDecomCall on the host, and resuming calls checkPOS(false). Both casts
	 * require the host to be an AbstractNavigationActivity.
	 */
	@Override
    public void onPause() {
        super.onPause();

        ((AbstractNavigationActivity) getActivity()).removeDecomCall();
    }


    @Override
    public void onResume() {

        super.onResume();

        ((AbstractNavigationActivity) getActivity()).checkPOS(false);
    }
}
