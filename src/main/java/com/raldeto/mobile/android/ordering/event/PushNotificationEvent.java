package com.raldeto.mobile.android.ordering.event;

/**
 * A received push notification (sticky until its screen takes it): its type and value.
 */
public class PushNotificationEvent {

    String type;
    String value;

    public PushNotificationEvent(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
