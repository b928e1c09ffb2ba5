/*
 * Carries the three values the controller needs to remove this install from push messages. All are
 * set once in the constructor; the class has getters but no setters.
 */
package com.raldeto.mobile.android.ordering.event.network;

/**
 * Asks the controller to remove this install from push messages.
 */
public class UnregisterPushRequestEvent {

    String installId;
    String userId;
    String key;

    /**
     * Stores the three strings as passed, in the order install id, user id, key.
     */
    public UnregisterPushRequestEvent(String installId, String userId, String key) {
        this.installId = installId;
        this.userId = userId;
        this.key = key;
    }

    public String getInstallId() {
        return installId;
    }

    public String getUserId() {
        return userId;
    }

    public String getKey() {
        return key;
    }
}
