/*
 * Gson request body for reordering a club's plans. It carries a fixed "$type" value, the club id
 * under HmsClubId, and PlansOrder, which maps each plan key to an integer order.
 */
package com.raldeto.mobile.android.ordering.model.consumption;

import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class ConsumptionPlanReorder {

    @SerializedName("$type")
    final String $TYPE = "Shop.Receipts.Service.Models.ConsumptionPlan.ConsumptionPlanPatchOrderModel, Shop.Receipts.Service.Models";

    @SerializedName("HmsClubId")
    String hmsClubId;
    @SerializedName("PlansOrder")
    Map<String, Integer> plansOrder;

    public ConsumptionPlanReorder() {}

    public void setHmsClubId(String hmsClubId) {
        this.hmsClubId = hmsClubId;
    }

    public void setPlansOrder(Map<String, Integer> plansOrder) {
        this.plansOrder = plansOrder;
    }
}
