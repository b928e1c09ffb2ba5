package com.raldeto.mobile.android.ordering.event.network;

/**
 * Sent by the web page (HybridBridge) to open a URL outside the app.
 */
public class OpenExternalPageEvent {

    String url;

    public OpenExternalPageEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
