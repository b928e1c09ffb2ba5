package com.raldeto.mobile.android.ordering.event.network;

/**
 * Event posted to EventBus for shop only
 * 
 */
public class ShopOnlyEvent {

    /**
     * Carries no data; subscribers react to the event type alone.
     */
    public ShopOnlyEvent() {

    }
}
