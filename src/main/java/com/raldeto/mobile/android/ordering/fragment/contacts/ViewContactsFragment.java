/*
 * Shows contact pages in a Cordova web view and tells the host ViewContactsActivity which action
 * menu to show. getUrl opens one contact when a push bundle is set, otherwise the contact view
 * page. After each load, the current address picks a save, none or edit menu. A receipt or address
 * page is stopped as it starts, and its address is handed to the activity with a matching action.
 * The host must be a ViewContactsActivity, because it is cast.
 */
package com.raldeto.mobile.android.ordering.fragment.contacts;

import android.os.Bundle;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.contacts.ViewContactsActivity;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

import org.apache.cordova.CordovaWebView;

public class ViewContactsFragment extends CordovaFrament {

    String url;
    boolean isLogedTemp = false;
    Bundle dataPushNotification;

    @Override
    protected String getUrl() {
        // Example: a bundle whose "value" is "123" gives base URL + en-US (from en_US) + the id
        // path resource + "123". The bundle must be set before the URL is built.
        if(dataPushNotification!=null){
            return getEnvironmentManager().getBaseUrl() + ((BaseApplication) getActivity().getApplicationContext()).getLocaleCode().replace("_", "-") + getString(R.string.gauge_view_contact_url_id)+ dataPushNotification.getString("value");

        }else{
        return String.format("%s%s%s", getEnvironmentManager().getBaseUrl(),
                ((BaseApplication) getActivity().getApplicationContext()).getLocaleCode().replace("_", "-"),
                getString(R.string.gauge_view_contact_url));}
    }

    public CordovaWebView getWebView() {
        return appView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        aspxCookie=true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPageLoaded(String url) {
        // "/profile/edit/" also contains "/profile/", so it is tested first; otherwise edit pages
        // would get the edit action instead of save.
        if (getWebView().getUrl().contains("/profile/edit/")) {
            ((ViewContactsActivity) getActivity()).setActionMenu(ViewContactsActivity.MenuActionItems.ACTION_SAVE);
        } else if (getWebView().getUrl().contains("/list")) {
            ((ViewContactsActivity) getActivity()).setActionMenu(ViewContactsActivity.MenuActionItems.ACTION_NONE);
        } else if (getWebView().getUrl().contains("/profile/")) {
            ((ViewContactsActivity) getActivity()).setActionMenu(ViewContactsActivity.MenuActionItems.ACTION_EDIT);
        }
    }

    @Override
    protected void onPageStarted(String url) {
        if (url.contains("/Shop/Receipts/")) {
            ((ViewContactsActivity) getActivity()).setIntentUrl(url);
            ((ViewContactsActivity) getActivity()).setActionMenu(ViewContactsActivity.MenuActionItems.ACTION_TO_RECEIPT);
            // Halts the load here, so the address stays with the activity and is not shown in this
            // web view.
            getWebView().stopLoading();
        } else if (url.contains("/Shop/Address/")) {
            ((ViewContactsActivity) getActivity()).setIntentUrl(url);
            ((ViewContactsActivity) getActivity()).setActionMenu(ViewContactsActivity.MenuActionItems.ACTION_TO_ORDER);
            getWebView().stopLoading();
        }
    }

    public void setDataPushNotification(Bundle dataPushNotification) {
        this.dataPushNotification = dataPushNotification;
    }

    public void setUrl(String url) {
        this.overrideCookie=false;
        this.url = url;
    }
}
