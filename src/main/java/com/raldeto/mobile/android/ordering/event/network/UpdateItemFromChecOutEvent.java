/*
 * Carries a ConsumptionPlan as its only state; the constructor stores the plan reference as
 * passed, and the setter can replace it.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionPlan;

/**
 * Event carrying the consumption plan to update an item from checkout.
 *
 */
public class UpdateItemFromChecOutEvent {

    ConsumptionPlan consumptionPlan;

    public UpdateItemFromChecOutEvent(ConsumptionPlan consumptionPlan) {
        this.consumptionPlan = consumptionPlan;
    }

    public ConsumptionPlan getConsumptionPlan() {
        return consumptionPlan;
    }

    /**
     * Replaces the plan that any code reading this event will see.
     */
    public void setConsumptionPlan(ConsumptionPlan consumptionPlan) {
        this.consumptionPlan = consumptionPlan;
    }
}
