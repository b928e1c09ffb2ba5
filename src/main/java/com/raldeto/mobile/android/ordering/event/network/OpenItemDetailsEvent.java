/*
 * Holds one ConsumptionPlan, set in the constructor and replaceable later, for opening the details
 * of an item.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionPlan;

public class OpenItemDetailsEvent {


    ConsumptionPlan consumptionPlan;

    /**
     * The constructor parameter is named plan, but it is stored in consumptionPlan.
     */
    public OpenItemDetailsEvent(ConsumptionPlan plan) {
        this.consumptionPlan = plan;
    }

    public ConsumptionPlan getConsumptionPlan() {
        return consumptionPlan;
    }

    public void setConsumptionPlan(ConsumptionPlan consumptionPlan) {
        this.consumptionPlan = consumptionPlan;
    }
}
