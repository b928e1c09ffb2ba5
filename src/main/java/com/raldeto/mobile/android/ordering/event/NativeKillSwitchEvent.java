package com.raldeto.mobile.android.ordering.event;

/**
 * Starts (true) or stops (false) the periodic kill-switch check.
 */
public class NativeKillSwitchEvent {

    boolean start;

    public NativeKillSwitchEvent(boolean start) {
        this.start = start;
    }

    public boolean isStart() {
        return start;
    }
}
