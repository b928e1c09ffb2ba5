package com.raldeto.mobile.android.ordering.event;

/**
 * Asks the activity for the permissions a card reader needs (audio and location).
 */
public class AskPaymentPermissionEvent {

    String[] permissionsList;

    public AskPaymentPermissionEvent(String[] permissionsList) {
        this.permissionsList = permissionsList;
    }

    public String[] getPermissionsList() {
        return permissionsList;
    }
}
