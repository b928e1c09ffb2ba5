/*
 * Loads the add-contact page in a Cordova web view, building its address from the environment's
 * base URL, the application's locale code and a string resource. When a loaded page's current
 * address contains "/list", it sends a back press to leave this screen and starts
 * ViewContactsActivity instead.
 */
package com.raldeto.mobile.android.ordering.fragment.contacts;

import android.content.Intent;
import android.os.Bundle;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.contacts.ViewContactsActivity;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

import org.apache.cordova.CordovaWebView;

public class AddContactsFragment extends CordovaFrament {

    String url;

    boolean isLogedTemp = false;

    @Override
    protected String getUrl() {

        // The three parts are joined with no separator, and underscores in the locale become
        // hyphens, so a locale of en_US appears as en-US directly after the base URL.
        return String.format("%s%s%s", getEnvironmentManager().getBaseUrl(),
                ((BaseApplication) getActivity().getApplicationContext()).getLocaleCode().replace("_", "-"),
                getString(R.string.gauge_add_contact_url));

    }



    public CordovaWebView getWebView() {
        return appView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag already holds while the parent's onCreate runs.
        aspxCookie=true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPageLoaded(String url) {
        // Tests the web view's current address, not the url argument passed in.
        if (getWebView().getUrl().contains("/list")) {
            getActivity().onBackPressed();
            Intent viewContactsActivity = new Intent(getActivity(), ViewContactsActivity.class);
            getActivity().startActivity(viewContactsActivity);
        }
    }

    public void setUrl(String url) {
        this.overrideCookie=false;
        this.url = url;
    }

}
