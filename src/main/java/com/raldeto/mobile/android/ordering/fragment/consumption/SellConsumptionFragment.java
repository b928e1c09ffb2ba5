/*
 * Hosts the sell-consumption web page in a Cordova fragment. The URL holds the nutrition club ID
 * stored for the signed-in user and locale. If no user is authenticated, it posts a logout event
 * and returns a null URL. On each resume it hands the application to the page's HybridBridge
 * plugin.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption;

import android.os.Bundle;
import android.webkit.CookieManager;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.cordova.bridge.HybridBridge;
import com.raldeto.mobile.android.ordering.event.LogoutEvent;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

import org.apache.cordova.CordovaWebView;

/**
 * Class for displaying the webpage
 * 
 */
public class SellConsumptionFragment extends CordovaFrament {

    String url;

    public CordovaWebView getWebView() {
        return this.appView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getUrl() {
        CookieManager.getInstance().setCookie(getEnvironmentManager().getBaseUrl(), "os=android");

        // The user is checked before the preference key is built, because the key needs the user's
        // ID.
        if (((HlMainApplication) getActivity().getApplicationContext()).getAuthTenticatedUser() != null) {
            return getUrlPrefix() + String.format(getString(R.string.url_sell_consumption), ((HlMainApplication) getActivity().getApplicationContext()).getSharedPreferences().getString("nutritionClubId_" + ((HlMainApplication) getActivity().getApplicationContext()).getAuthTenticatedUser().getId() + "_" + ((BaseApplication) getActivity().getApplicationContext()).getLocaleCode(), ""));

        } else {
            ((HlMainApplication) getActivity().getApplicationContext()).getEventBus().post(new LogoutEvent());
            // With no authenticated user, a LogoutEvent goes out on the application's event bus
            // and the caller gets null in place of a URL.
            return null;
        }
    }

    @Override
    protected void onPageLoaded(String url) {

    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The bridge is found by its plugin name "HybridBridge" and cast; if that plugin is not
        // registered, the setContext call fails.
        HybridBridge bridge = (HybridBridge) (getWebView().getPluginManager().getPlugin("HybridBridge"));
        bridge.setContext((HlMainApplication) getActivity().getApplicationContext());
    }


}
