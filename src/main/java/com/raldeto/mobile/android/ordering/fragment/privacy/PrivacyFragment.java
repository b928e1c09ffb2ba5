/*
 * Shows a privacy policy or terms-of-use page in a Cordova web view, turning the "fileName"
 * argument into a bundled asset path unless it already starts with http.
 */
package com.raldeto.mobile.android.ordering.fragment.privacy;

import android.os.Bundle;

import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

public class PrivacyFragment extends CordovaFrament {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.secured = false;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected String getUrl() {
		String file = this.getArguments().getString("fileName");
		String url = file;
		if (file.startsWith("pp")) {
			if (!file.startsWith("http")) {
				url = "file:///android_asset/www/privacy_policy/" + file;
			}

		} else {
			if (!file.startsWith("http")) {
				url = "file:///android_asset/www/terms_of_use/" + file;
			}
		}

		return url;
	}

	@Override
	protected void onPageLoaded(String url) {
	}



}
