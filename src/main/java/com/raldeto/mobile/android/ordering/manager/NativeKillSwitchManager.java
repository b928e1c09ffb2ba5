/*
 * Declares three no-argument operations: start, stop and getSystemNotification.
 */
package com.raldeto.mobile.android.ordering.manager;

public interface NativeKillSwitchManager {

    void start();

    void stop();

    void getSystemNotification();

}
