/*
 * Loads either the receipt history or the saved receipt templates page into a Cordova web view,
 * chosen by the type given to setType. Before building the address, it stores an os=android cookie
 * for the environment's base URL.
 */
package com.raldeto.mobile.android.ordering.fragment.receipt;

import android.os.Bundle;
import android.webkit.CookieManager;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

import org.apache.cordova.CordovaWebView;

public class ViewReceiptFragment extends CordovaFrament  {

	String type;
 
	public final static String PARAM = "?filter=pos";
	boolean consumption=false;
 
	@Override
	protected  String getUrl() {

		CookieManager.getInstance()
		.setCookie(
				getEnvironmentManager()
				.getBaseUrl(),
		"os=android");
		// Type and consumption must be set before this runs; a null or unrecognised type yields an
		// empty string. Example: type "history" with consumption true gives the receipt view
		// address followed by ?filter=pos.
		if (type!=null) {
			if (type.equals("history")) {
				if (consumption) {
				return getUrlPrefix()+getString(R.string.url_receipt_view)+PARAM;
				} else {
					return getUrlPrefix()+getString(R.string.url_receipt_view);
				}
		
			} else if (type.equals("templates")) {
				
				return getUrlPrefix()+getString(R.string.url_receipt_saved_templates);
				
			}
		}
		
		return "";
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

	public void setType(String type) {
		this.type=type;
	
	}
	public boolean isConsumption() {
		return consumption;
	}
	public void setConsumption(boolean consumption) {
		this.consumption = consumption;
	}
}
