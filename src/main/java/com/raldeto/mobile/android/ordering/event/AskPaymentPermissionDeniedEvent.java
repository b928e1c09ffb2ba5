/*
 * Fieldless marker event whose type alone is the message subscribers receive.
 */
package com.raldeto.mobile.android.ordering.event;

/**
 * Declares no fields or methods, so any two instances are interchangeable.
 */
public class AskPaymentPermissionDeniedEvent {
}
