/*
 * Carries one ConsumptionPlan reference, stored as given by the constructor or setter, so changes
 * made to that plan elsewhere are visible through the getter.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionPlan;

public class CheckOutItemChangedEvent {
    ConsumptionPlan consumptionPlan;

    public CheckOutItemChangedEvent(ConsumptionPlan consumptionPlan) {
        this.consumptionPlan = consumptionPlan;
    }

    public ConsumptionPlan getConsumptionPlan() {
        return consumptionPlan;
    }

    public void setConsumptionPlan(ConsumptionPlan consumptionPlan) {
        this.consumptionPlan = consumptionPlan;
    }
}
