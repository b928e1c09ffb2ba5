package com.raldeto.mobile.android.ordering.model.consumption;

import java.util.Map;

import serialization.SerializedField;

public class ConsumptionPlanReorder {

    /**
     * It is final, so every instance serializes this same $type value.
     */
    @SerializedField("$type")
    final String $TYPE = "Shop.Receipts.Service.Models.ConsumptionPlan.ConsumptionPlanPatchOrderModel, Shop.Receipts.Service.Models";

    @SerializedField("HmsClubId")
    String hmsClubId;
    @SerializedField("PlansOrder")
    Map<String, Integer> plansOrder;

    public ConsumptionPlanReorder() {}

    public void setHmsClubId(String hmsClubId) {
        this.hmsClubId = hmsClubId;
    }

    public void setPlansOrder(Map<String, Integer> plansOrder) {
        this.plansOrder = plansOrder;
    }
}
