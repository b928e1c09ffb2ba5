/*
 * Holds one boolean, set by the constructor and read through isRefreshCordovaWebView; the setter
 * can flip it later, and there is no other behavior.
 */
package com.raldeto.mobile.android.ordering.event.auth;

public class ValidTokenEvent {
    boolean refreshCordovaWebView;

    public ValidTokenEvent(boolean refreshCordovaWebView) {
        this.refreshCordovaWebView = refreshCordovaWebView;
    }

    public boolean isRefreshCordovaWebView() {
        return refreshCordovaWebView;
    }

    public void setRefreshCordovaWebView(boolean refreshCordovaWebView) {
        this.refreshCordovaWebView = refreshCordovaWebView;
    }
}
