package com.raldeto.mobile.android.ordering.event;

/**
 * Event which fires when the cordova interface is loaded and we need to load the online order or in app browser url.
 */
public class PageBindedEvent {
}
