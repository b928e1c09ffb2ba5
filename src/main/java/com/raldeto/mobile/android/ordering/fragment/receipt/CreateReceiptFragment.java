package com.raldeto.mobile.android.ordering.fragment.receipt;

import android.os.Bundle;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

import org.apache.cordova.CordovaWebView;

public class CreateReceiptFragment extends CordovaFrament  {

 
	/**
	 * Key of a hash fragment, so a value placed after it stays on the page side and is never sent
	 * in the request.
	 */
	public final static String PARAM = "#rtype=";
	String url;
	String intentUrl;
	String type;
	
	@Override
	protected String getUrl() {
	
	// The page of the "url" extra when there is one, else the create-receipt page; the receipt type
	// of the "Type" extra follows PARAM.
	String page = intentUrl != null ? intentUrl : getUrlPrefix()+getString(R.string.url_receipt_create_new);
	return type != null ? page + PARAM + type : page;
	}
	public CordovaWebView getWebView() {
		return this.appView;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected  void onPageLoaded(String word){
		
	}
	public void setIntentUrl(String intentUrl) {
		
		this.intentUrl=intentUrl;
	}
	public void setType(String type) {
		this.type=type;
	}
	public void setUrl(String url) {
	
		this.url=url;
	}
}
