/*
 * Fieldless marker event; only its type carries meaning to subscribers.
 */
package com.raldeto.mobile.android.ordering.event;

public class HideMessageBarEvent {
}
