/*
 * A Cordova screen for payment settings. It picks one of two pages from the IS_RECEIPT argument,
 * which it reads when the fragment is attached.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption;

import android.content.Context;
import android.os.Bundle;
import android.webkit.CookieManager;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

import org.apache.cordova.CordovaWebView;

public class ConfigConsumptionFragment extends CordovaFrament {
	
	

	boolean isReceipt;
	
	String url;
	
	public CordovaWebView getWebView() {
		return super.appView;
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The fragment must be created with an arguments bundle, or getArguments returns null
		// here; a bundle without IS_RECEIPT gives false.
		isReceipt = getArguments().getBoolean("IS_RECEIPT", false);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onPageLoaded(String url) {
		
	}

	@Override
	protected String getUrl() {
		
		// Sets the same os=android cookie on the base URL before either address is returned.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setCookie(getEnvironmentManager().getBaseUrl(),
                "os=android");

		// When IS_RECEIPT is true the page is url_payment_setting_consumption; otherwise it is
		// url_payment_setting. Both take the same prefix.
		if(isReceipt) {
	        return getUrlPrefix() + getString(R.string.url_payment_setting_consumption);
		} else {
			return getUrlPrefix() + getString(R.string.url_payment_setting);
		}
        
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	
}
