/*
 * Hosts the consumption management web page in a Cordova fragment. The page address comes from a
 * string-resource format filled with a nutrition club ID, which shared preferences store for each
 * signed-in user and locale. When the fragment pauses or resumes, it calls into the hosting
 * activity, which must be an AbstractNavigationActivity or the casts throw.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption;

import android.os.Bundle;
import android.webkit.CookieManager;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.activity.AbstractNavigationActivity;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.fragment.CordovaFrament;

import org.apache.cordova.CordovaWebView;

/**
 * Class for displaying the webpage
 * 
 */
public class ManageConsumptionFragment extends CordovaFrament {

    String url;

    public CordovaWebView getWebView(){
        return this.appView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getUrl() {
        CookieManager.getInstance().setCookie(getEnvironmentManager().getBaseUrl(), "os=android");
        // The preference key joins "nutritionClubId_", the user ID, "_" and the locale code, so
        // user 42 reads nutritionClubId_42_ followed by the locale code; if nothing is stored, an
        // empty string fills the format.
        return getUrlPrefix() + String.format(getString(R.string.url_consumption_manage), ((HlMainApplication) getActivity().getApplicationContext()).getSharedPreferences().getString("nutritionClubId_" + ((HlMainApplication) getActivity().getApplicationContext()).getAuthTenticatedUser().getId() + "_" + ((BaseApplication) getActivity().getApplicationContext()).getLocaleCode(), ""));
    }


    @Override
    protected void onPageLoaded(String url) {

    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Calls removeDecomCall on the hosting activity after the base pause handling.
     */
    @Override
    public void onPause() {
        super.onPause();
        ((AbstractNavigationActivity) getActivity()).removeDecomCall();
    }

    /**
     * Calls checkPOS(false) on the hosting activity after the base resume handling.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((AbstractNavigationActivity) getActivity()).checkPOS(false);


    }


}
