package com.raldeto.mobile.android.ordering.event;

/**
 * Event which fires when app can not find operator information. In the app or in the database.
 * to avoid loading blocker eternity alert is shown to user and the email address and the invite code is fetched from it.
 */
public class OperatorDeletedErrorEvent {
}
