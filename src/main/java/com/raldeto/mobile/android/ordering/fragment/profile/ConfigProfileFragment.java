/*
 * Loads the profile setup wizard page into a Cordova web view and exposes that view to callers.
 */
package com.raldeto.mobile.android.ordering.fragment.profile;

import android.os.Bundle;
import android.webkit.CookieManager;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

import org.apache.cordova.CordovaWebView;

public class ConfigProfileFragment extends CordovaFrament  {

	boolean isLogedTemp = false;
	
	String url;
	@Override
	protected String getUrl() {
		// The os=android cookie is stored for the environment's base URL each time the address is
		// built, before the wizard address is returned.
		CookieManager.getInstance()
		.setCookie(
				getEnvironmentManager()
				.getBaseUrl(),
		"os=android");

	
	return getUrlPrefix()+getString(R.string.url_wizard);
	}
	public CordovaWebView getWebView() {
		return this.appView;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onPageLoaded(String url) {
		
	}
	/**
	 * Also clears the inherited overrideCookie flag when storing the address.
	 */
	public void setUrl(String url){
		this.overrideCookie=false;
		this.url=url;
	}


}
