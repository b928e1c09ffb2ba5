package com.raldeto.mobile.android.ordering.event.network;

/**
 * Asks the controller whether the session of the caller with this id is still valid.
 */
public class SessionExpiredRequestEvent {

    String id;

    public SessionExpiredRequestEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
