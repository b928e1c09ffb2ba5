/*
 * Keeps Cordova web views by name; adding under an existing name replaces the old view, and an
 * unknown name returns null.
 */
package com.raldeto.mobile.android.ordering.manager;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CordovaWebView;

public class CordovaWebViewManager {
    Map<String, CordovaWebView> webViews = new HashMap<>();

    public void addWebView(String name, CordovaWebView cordovaWebView) {
        webViews.put(name, cordovaWebView);
    }

    public CordovaWebView getWebView(String name) {
        return webViews.get(name);
    }
}
