package com.raldeto.mobile.android.ordering.event;

import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionPlan;

/**
 * event which fires when we select an item from the consumption list, and we open detailed consumption page.
 */
public class ConsumptionSelectedEvent {

    /**
     * No setters, so item and position stay paired as built; position is stored unchecked.
     */
    private ConsumptionPlan item;
    private int position;

    public ConsumptionSelectedEvent(ConsumptionPlan item, int position) {
        this.item = item;
        this.position = position;
    }

    public ConsumptionPlan getItem() {
        return item;
    }

    public int getPosition() {
        return position;
    }
}
