/*
 * Carries a boolean flag and a SystemNotification together. The single constructor sets both and
 * each setter replaces one of them, so subscribers read both values from one object.
 */
package com.raldeto.mobile.android.ordering.event;

import com.raldeto.mobile.android.ordering.model.SystemNotification;

/**
 * Event which fires the system notifications message change, and keep track its status.
 */
public class NativeKillSwitchFlagUpdatedEvent {
    boolean killSwwitch;
    SystemNotification systemNotification;

    /**
     * Stores both arguments as given, so a null notification is kept and later returned by
     * getSystemNotification.
     */
    public NativeKillSwitchFlagUpdatedEvent(boolean killSwwitch, SystemNotification systemNotification) {
        this.killSwwitch = killSwwitch;
        this.systemNotification = systemNotification;
    }

    public SystemNotification getSystemNotification() {
        return systemNotification;
    }

    public boolean isKillSwwitch() {
        return killSwwitch;
    }

    public void setKillSwwitch(boolean killSwwitch) {
        this.killSwwitch = killSwwitch;
    }

    public void setSystemNotification(SystemNotification systemNotification) {
        this.systemNotification = systemNotification;
    }
}
