package com.raldeto.mobile.android.ordering.event;

/**
 * Sent by the web page (HybridBridge) to open another page of the app: its menu id and URL.
 */
public class NavigateToPageEvent {

    String id;
    String url;

    public NavigateToPageEvent(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public String getId() {
        return id;
    }
}
