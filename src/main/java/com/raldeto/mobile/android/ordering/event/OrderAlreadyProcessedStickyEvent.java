/*
 * Fieldless marker event; receiving it conveys meaning only through its type.
 */
package com.raldeto.mobile.android.ordering.event;

public class OrderAlreadyProcessedStickyEvent {
}
