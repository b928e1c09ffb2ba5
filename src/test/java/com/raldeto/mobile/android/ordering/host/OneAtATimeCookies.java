package com.raldeto.mobile.android.ordering.host;

import android.webkit.CookieManager;
import android.webkit.RoboCookieManager;
import android.webkit.ValueCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowCookieManager;

/**
 * The host's part of the phone: the platform's cookie store may be used from any thread (the app
 * sets a page's cookies from a background thread while a page starts on the main one); the host's
 * store may not, so here its calls are taken one at a time.
 */
@Implements(CookieManager.class)
public class OneAtATimeCookies extends ShadowCookieManager {

    private static CookieManager cookies;

    @Implementation
    protected static synchronized CookieManager getInstance() {
        if (cookies == null) {
            cookies = new Store();
        }
        return cookies;
    }

    @Resetter
    public static synchronized void reset() {
        cookies = null;
    }

    static class Store extends RoboCookieManager {
        @Override
        public synchronized void setCookie(String url, String value) {
            super.setCookie(url, value);
        }

        @Override
        public synchronized void setCookie(String url, String value, ValueCallback<Boolean> callback) {
            super.setCookie(url, value, callback);
        }

        @Override
        public synchronized String getCookie(String url) {
            return super.getCookie(url);
        }

        @Override
        public synchronized String getCookie(String url, boolean privateBrowsing) {
            return super.getCookie(url, privateBrowsing);
        }
    }
}
