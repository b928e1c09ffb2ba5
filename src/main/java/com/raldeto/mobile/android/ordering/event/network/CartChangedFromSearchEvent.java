/*
 * Stateless marker, distinct from CartChangedEvent only by its class.
 */
package com.raldeto.mobile.android.ordering.event.network;

public class CartChangedFromSearchEvent {

    public CartChangedFromSearchEvent() {
    }
}
