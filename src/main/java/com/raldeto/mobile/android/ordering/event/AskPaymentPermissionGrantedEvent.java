/*
 * Empty marker event, so subscribers act on its type, not data.
 */
package com.raldeto.mobile.android.ordering.event;

public class AskPaymentPermissionGrantedEvent {
}
