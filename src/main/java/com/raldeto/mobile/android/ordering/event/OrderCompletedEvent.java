package com.raldeto.mobile.android.ordering.event;

/**
 * Sent by the web page (HybridBridge) when an order is placed: its total and volume.
 */
public class OrderCompletedEvent {

    String total;
    String volume;

    public OrderCompletedEvent(String total, String volume) {
        this.total = total;
        this.volume = volume;
    }
}
