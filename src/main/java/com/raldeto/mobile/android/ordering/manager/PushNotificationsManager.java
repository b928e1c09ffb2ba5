/*
 * Contract for registering push notifications from an Activity, with a version constant.
 */
package com.raldeto.mobile.android.ordering.manager;

import android.app.Activity;

public interface PushNotificationsManager {

    public static final int pushNotificatiopnVersion = 3;

    void register(Activity activity);
}
