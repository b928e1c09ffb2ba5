/*
 * A Cordova web screen whose page address comes from the caller: getUrl hands back whatever
 * setWebUrl last stored, or null if it was never called.
 */
package com.raldeto.mobile.android.ordering.fragment;

import android.os.Bundle;

public class CommonWebFragment extends CordovaFrament{


    private String webUrl;

    @Override
    protected void onPageLoaded(String url) {

    }

    @Override
    protected String getUrl() {
        return webUrl;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public void setWebUrl(String url){
        webUrl = url;
    }
}
