package com.raldeto.mobile.android.ordering.event;

/**
 * Event which fires when we update consumption from the edit consumption page.
 */
public class ConsumptionUpdatedEvent {

}
