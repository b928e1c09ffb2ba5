/*
 * Holds one quantity line of a plan, stored in consumption_plan_item and read from JSON: how much
 * of an item the plan holds, plus its earn-base, volume and price figures. It refers to its plan
 * and item through plain id columns rather than ORMLite foreign objects.
 * ConsumptionPlan.updateVolume matches consumptionItemId against ConsumptionItem ids and
 * multiplies the unit volume by quantity.
 */
package com.raldeto.mobile.android.ordering.model.consumption;

import com.j256.ormlite.table.DatabaseTable;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

@DatabaseTable(tableName = "consumption_plan_item")
public class ConsumptionPlanItem {

    /**
     * The database assigns this id when the row is created; it has no SerializedName.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    /**
     * The totals are stored exactly as set; nothing here derives them from quantity and the unit
     * values.
     */
    @DatabaseField(columnName = "unit_earn_base")
    @SerializedName(value = "UnitEarnBase")
    float unitEarnBase = 0;
    @DatabaseField(columnName = "total_earn_base")
    @SerializedName(value = "TotalEarnBase")
    float totalEarnBase = 0;
    @DatabaseField(columnName = "total_volume")
    @SerializedName(value = "TotalVolume")
    float totalVolume = 0;
    @DatabaseField(columnName = "total_price")
    @SerializedName(value = "TotalPrice")
    float totalPrice = 0;
    @DatabaseField(columnName = "quantity")
    @SerializedName(value = "Quantity")
    float quantity = 0;
    /**
     * Indexed, like consumption_item_id, so rows can be looked up by plan or by item without
     * scanning the whole table.
     */
    @DatabaseField(columnName = "consumption_plan_id", index = true)
    int consumptionPlanId;
    @DatabaseField(columnName = "consumption_item_id", index = true)
    String consumptionItemId;
    /**
     * Not a column; ConsumptionPlan.getConsumptionPlanItemsAdded selects lines by this flag.
     */
    boolean added;

    public int getId() {
        return id;
    }

    public float getUnitEarnBase() {
        return unitEarnBase;
    }

    public float getTotalEarnBase() {
        return totalEarnBase;
    }

    public float getTotalVolume() {
        return totalVolume;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public float getQuantity() {
        return quantity;
    }

    public int getConsumptionPlanId() {
        return consumptionPlanId;
    }

    public String getConsumptionItemId() {
        return consumptionItemId;
    }

    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUnitEarnBase(float unitEarnBase) {
        this.unitEarnBase = unitEarnBase;
    }

    public void setTotalEarnBase(float totalEarnBase) {
        this.totalEarnBase = totalEarnBase;
    }

    public void setTotalVolume(float totalVolume) {
        this.totalVolume = totalVolume;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public void setConsumptionPlanId(int consumptionPlanId) {
        this.consumptionPlanId = consumptionPlanId;
    }

    public void setConsumptionItemId(String consumptionItemId) {
        this.consumptionItemId = consumptionItemId;
    }
}
