/*
 * Shows the contacts leads page in a Cordova web view, at the inherited URL prefix followed by a
 * string resource; a finished page load triggers no action.
 */
package com.raldeto.mobile.android.ordering.fragment.contacts;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

import org.apache.cordova.CordovaWebView;

public class ContactsLeadsFragment extends CordovaFrament {

    String url;

    @Override
    protected String getUrl() {
        return getUrlPrefix() + getString(R.string.url_contacts_leads);
    }

    public CordovaWebView getWebView() {
        return appView;
    }

    @Override
    protected void onPageLoaded(String url) {

    }

    public void setUrl(String url) {
        this.overrideCookie=false;
        this.url = url;
    }

}
