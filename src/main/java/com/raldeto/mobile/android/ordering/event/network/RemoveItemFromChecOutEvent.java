/*
 * Carries the ConsumptionPlan to remove from checkout. The plan is set in the constructor and can
 * be replaced through setConsumptionPlan.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionPlan;

public class RemoveItemFromChecOutEvent {


    ConsumptionPlan consumptionPlan;


    public RemoveItemFromChecOutEvent(ConsumptionPlan consumptionPlan) {
        // The reference is stored without a copy or null check.
        this.consumptionPlan = consumptionPlan;
    }

    public ConsumptionPlan getConsumptionPlan() {
        return consumptionPlan;
    }

    public void setConsumptionPlan(ConsumptionPlan consumptionPlan) {
        this.consumptionPlan = consumptionPlan;
    }


}
