/*
 * Hosts the consumption reports web page in a Cordova fragment. The address is a string-resource
 * format filled with the nutrition club ID that shared preferences keep for each user and locale.
 * When the fragment pauses or resumes, it calls into the hosting activity, so the activity must be
 * an AbstractNavigationActivity.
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
public class ReportsConsumptionFragment extends CordovaFrament {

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
        // Reads nutritionClubId_<user id>_<locale code> from shared preferences, with an empty
        // string as the default, and puts it into the reports URL format after setting the
        // os=android cookie.
        return getUrlPrefix() + String.format(getString(R.string.url_consumption_reports), ((HlMainApplication) getActivity().getApplicationContext()).getSharedPreferences().getString("nutritionClubId_" + ((HlMainApplication) getActivity().getApplicationContext()).getAuthTenticatedUser().getId() + "_" + ((BaseApplication) getActivity().getApplicationContext()).getLocaleCode(), ""));

    }


    @Override
    protected void onPageLoaded(String url) {

    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * After the base pause handling, calls removeDecomCall on the hosting navigation activity.
     */
    @Override
    public void onPause() {
        super.onPause();
        ((AbstractNavigationActivity) getActivity()).removeDecomCall();
    }

    /**
     * After the base resume handling, calls checkPOS(false) on the hosting navigation activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((AbstractNavigationActivity) getActivity()).checkPOS(false);


    }


}
