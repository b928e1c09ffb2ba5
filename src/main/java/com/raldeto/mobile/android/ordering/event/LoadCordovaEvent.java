package com.raldeto.mobile.android.ordering.event;

import android.util.Log;

import org.apache.cordova.CordovaWebView;

/**
 * Event which fires to notify that the cordova view needs to load this particular url.
 * it is used in online order fragment and in InAppBrowser fragment.
 */
public class LoadCordovaEvent {
    String url;
    /**
     * This class only carries the cookie flag; acting on it is left to the subscriber.
     */
    boolean aspxCookie;
    CordovaWebView appView;

    public LoadCordovaEvent(CordovaWebView appView, String url, boolean aspxCookie) {
        this.appView = appView;
        this.url = url;
        this.aspxCookie = aspxCookie;
        // Building the event writes the url to the log at error level, so every load request shows
        // in logcat.
        Log.e("URLOADED", url);
    }

    public CordovaWebView getAppView() {
        return appView;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAspxCookie() {
        return aspxCookie;
    }

    public void setAppView(CordovaWebView appView) {
        this.appView = appView;
    }

    public void setAspxCookie(boolean aspxCookie) {
        this.aspxCookie = aspxCookie;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
