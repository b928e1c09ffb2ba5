package com.raldeto.mobile.android.ordering.event;

/**
 * Event which fires when we init the online order fragment with the online order url.
 * it will tell us to hide "member pay" tab and "online orders will appear here" message
 */
public class HideOnlineTabsEvent {
}
