package com.raldeto.mobile.android.ordering.event;

/**
 * Event which fires after we try to logout from the app.
 */
public class LogoutEvent {
    // event to manage if the logout has been called from traditional or cordova fragment
    // (true = cordova, false = traditional)
    boolean fromCodovaFragment;

    /**
     * The no-arg form always marks the logout as coming from the traditional fragment.
     */
    public LogoutEvent() {
        fromCodovaFragment = false;
    }

    public boolean isFromCodovaFragment() {
        return fromCodovaFragment;
    }

    /**
     * The flag can change after construction, so read it when handling, not when posting.
     */
    public void setFromCodovaFragment(boolean fromCodovaFragment) {
        this.fromCodovaFragment = fromCodovaFragment;
    }

    public LogoutEvent(boolean fromCodovaFragment) {
        this.fromCodovaFragment = fromCodovaFragment;
    }
}
