package com.raldeto.mobile.android.ordering.event;

import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionPlan;

/**
 * event which fires when user select an item from products search list.
 */
public class AddAdditionItemEvent {

    ConsumptionPlan consumptionPlan;

    /**
     * Stores the plan reference as given, not a copy, so later edits to that plan are visible
     * through this event.
     */
    public AddAdditionItemEvent(ConsumptionPlan consumptionPlan) {
        this.consumptionPlan = consumptionPlan;
    }

    public ConsumptionPlan getConsumptionPlan() {
        return consumptionPlan;
    }

    public void setConsumptionPlan(ConsumptionPlan consumptionPlan) {
        this.consumptionPlan = consumptionPlan;
    }
}
