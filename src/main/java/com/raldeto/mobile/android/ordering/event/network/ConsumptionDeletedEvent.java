/*
 * Holds one ConsumptionPlan; unlike most of these holders the field is private, so it changes only
 * through the setter.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionPlan;

public class ConsumptionDeletedEvent {
    private ConsumptionPlan consumptionPlan;
    public ConsumptionDeletedEvent(ConsumptionPlan consumptionPlan) {
        this.consumptionPlan = consumptionPlan;
    }

    public ConsumptionPlan getConsumptionPlan() {
        return consumptionPlan;
    }

    public void setConsumptionPlan(ConsumptionPlan consumptionPlan) {
        this.consumptionPlan = consumptionPlan;
    }
}
