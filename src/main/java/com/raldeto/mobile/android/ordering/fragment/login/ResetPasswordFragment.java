/*
 * Loads the password-reset web page for a member who is not signed in. The caller sets the user
 * name and token, which getUrl formats into the reset URL template together with the app locale in
 * hyphen form, e.g. en_US as en-US.
 */
package com.raldeto.mobile.android.ordering.fragment.login;

import android.os.Bundle;
import android.webkit.CookieManager;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

public class ResetPasswordFragment extends CordovaFrament {
	/**
	 * Both stay null until the setters run; String.format would then write the text "null" into
	 * the URL.
	 */
	String token, userName;

	@Override
	protected String getUrl() {
		return getEnvironmentManager().getResetUrl()
				+ String.format(getString(R.string.url_reset_password),
						((BaseApplication) getActivity().getApplication()).getLocale().toString()
                                .replace("_", "-"), userName, token);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// the reset page is for a member who is not signed in
		this.secured = false;
		super.onCreate(savedInstanceState);
		// Sets an os=android cookie for the reset host through the shared web view cookie store.
		CookieManager.getInstance().setCookie(getEnvironmentManager().getResetUrl(), "os=android");

	}



	@Override
	protected void onPageLoaded(String url) {

	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	

}
