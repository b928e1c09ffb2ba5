/*
 * Marker with no fields; a receiver learns only that this type occurred.
 */
package com.raldeto.mobile.android.ordering.event.network;

public class CartChangedEvent {

    public CartChangedEvent() {
    }
}
