/*
 * Receives the plan a user tapped together with the row's layout position.
 */
package com.raldeto.mobile.android.ordering.fragment.consumption.native_.adapter;

import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionPlan;

public interface ConsumptionSelectListener {
    public void onConsumptionSelect(ConsumptionPlan consumption, int location);
}
