package com.raldeto.mobile.android.ordering.event;

/**
 * Event which fires when we attempt to get sever info from the api service.
 * this method will fire when we need to act on network changes. manly when the user
 * turns device offline or online.
 */
public class GetServerInfoEvent {
}
