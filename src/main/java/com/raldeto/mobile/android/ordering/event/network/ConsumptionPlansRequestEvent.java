package com.raldeto.mobile.android.ordering.event.network;

// This class is used to request the consumption plans.
public class ConsumptionPlansRequestEvent {
    /**
     * Takes no arguments; the request carries no filter or paging values.
     */
    public ConsumptionPlansRequestEvent() {}
}
