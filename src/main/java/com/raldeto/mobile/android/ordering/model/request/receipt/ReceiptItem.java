package com.raldeto.mobile.android.ordering.model.request.receipt;

import f6.a_2;

import x5.e_2;

import z4.c_2;

/**
 * Each field names a receipt_item column. All but generatedId and receiptUUId also carry a c_2
 * string; those two have only column settings.
 */
@a_2(tableName = "receipt_item")
public class ReceiptItem {
    /**
     * ConsumptionPlanID and ItemDescription begin with a capital letter. Their setters assign
     * without this, which works only while the parameter names stay lower-case and differ from the
     * field names.
     */
    @e_2(columnName = "consumption_plan_id")
    @c_2("ConsumptionPlanID")
    int ConsumptionPlanID;
    @e_2(columnName = "item_description")
    @c_2("ItemDescription")
    String ItemDescription;
    @e_2(columnName = "display_measurement_type")
    @c_2("DisplayMeasurementType")
    String displayMeasurementType;
    /**
     * This is the only field here marked generatedId = true. Item, sku and receiptUUId may repeat
     * across rows.
     */
    @e_2(columnName = "generated_id", generatedId = true)
    int generatedId;
    /**
     * hlItem and original are primitives and read false until set.
     */
    @e_2(columnName = "hl_item")
    @c_2("IsHLItem")
    boolean hlItem;
    @e_2(columnName = "item")
    @c_2("Item")
    String item;
    @e_2(columnName = "measurement_type")
    @c_2("MeasurementType")
    String measurementType;
    @e_2(columnName = "original")
    @c_2("IsOriginal")
    boolean original;
    @e_2(columnName = "product_name")
    @c_2("ProductName")
    String productName;
    /**
     * quantity is a float, so fractional quantities fit. The price and volume fields are floats
     * too, with about seven significant digits. For example, 100000.01 is stored as
     * 100000.0078125.
     */
    @e_2(columnName = "quantity")
    @c_2("Quantity")
    float quantity;
    /**
     * Marked index = true but not unique, so many items can carry the same receipt id.
     * receipt_plan and receipt_price use the same receipt_id column name.
     */
    @e_2(columnName = "receipt_id", index = true)
    String receiptUUId;
    @e_2(columnName = "sku")
    @c_2("Sku")
    String sku;
    /**
     * Totals and unit values are stored separately. Nothing here derives one from another, so
     * setting unitPrice or quantity leaves totalPrice unchanged.
     */
    @e_2(columnName = "total_earn_base")
    @c_2("TotalEarnBase")
    float totalEarnBase;
    @e_2(columnName = "total_price")
    @c_2("TotalPrice")
    float totalPrice;
    @e_2(columnName = "total_retail_price")
    @c_2("TotalRetailPrice")
    float totalRetailPrice;
    @e_2(columnName = "unit_earn_base")
    @c_2("UnitEarnBase")
    float unitEarnBase;
    @e_2(columnName = "unit_price")
    @c_2("UnitPrice")
    float unitPrice;
    @e_2(columnName = "unit_retail_price")
    @c_2("UnitRetailPrice")
    float unitRetailPrice;
    @e_2(columnName = "unit_volume")
    @c_2("UnitVolume")
    float unitVolume;
    @e_2(columnName = "unit_volume_point")
    @c_2("UnitVolumePoint")
    float unitVolumePoint;
    @e_2(columnName = "your_price")
    @c_2("YourPrice")
    float yourPrice;

    public int getConsumptionPlanID() {
        return ConsumptionPlanID;
    }

    public String getDisplayMeasurementType() {
        return displayMeasurementType;
    }

    public int getGeneratedId() {
        return generatedId;
    }

    public String getItem() {
        return item;
    }

    public String getItemDescription() {
        return ItemDescription;
    }

    public String getMeasurementType() {
        return measurementType;
    }

    public String getProductName() {
        return productName;
    }

    public float getQuantity() {
        return quantity;
    }

    public String getReceiptUUId() {
        return receiptUUId;
    }

    public String getSku() {
        return sku;
    }

    public float getTotalEarnBase() {
        return totalEarnBase;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public float getTotalRetailPrice() {
        return totalRetailPrice;
    }

    public float getUnitEarnBase() {
        return unitEarnBase;
    }

    public float getUnitPrice() {
        return unitPrice;
    }

    public float getUnitRetailPrice() {
        return unitRetailPrice;
    }

    public float getUnitVolume() {
        return unitVolume;
    }

    public float getUnitVolumePoint() {
        return unitVolumePoint;
    }

    public float getYourPrice() {
        return yourPrice;
    }

    public boolean isHlItem() {
        return hlItem;
    }

    public boolean isOriginal() {
        return original;
    }

    public void setConsumptionPlanID(int consumptionPlanID) {
        ConsumptionPlanID = consumptionPlanID;
    }

    public void setDisplayMeasurementType(String displayMeasurementType) {
        this.displayMeasurementType = displayMeasurementType;
    }

    public void setGeneratedId(int generatedId) {
        this.generatedId = generatedId;
    }

    public void setHlItem(boolean hlItem) {
        this.hlItem = hlItem;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setItemDescription(String itemDescription) {
        ItemDescription = itemDescription;
    }

    public void setMeasurementType(String measurementType) {
        this.measurementType = measurementType;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public void setReceiptUUId(String receiptUUId) {
        this.receiptUUId = receiptUUId;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setTotalEarnBase(float totalEarnBase) {
        this.totalEarnBase = totalEarnBase;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setTotalRetailPrice(float totalRetailPrice) {
        this.totalRetailPrice = totalRetailPrice;
    }

    public void setUnitEarnBase(float unitEarnBase) {
        this.unitEarnBase = unitEarnBase;
    }

    public void setUnitPrice(float unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setUnitRetailPrice(float unitRetailPrice) {
        this.unitRetailPrice = unitRetailPrice;
    }

    public void setUnitVolume(float unitVolume) {
        this.unitVolume = unitVolume;
    }

    public void setUnitVolumePoint(float unitVolumePoint) {
        this.unitVolumePoint = unitVolumePoint;
    }

    public void setYourPrice(float yourPrice) {
        this.yourPrice = yourPrice;
    }
}
