/*
 * Describes one line of a receipt as both a Gson bean and an ORMLite row in receipt_item, so the
 * same object can be read from JSON and stored locally. Many rows may share one receipt_id, which
 * is indexed rather than unique, and each row gets its own database-assigned generated_id. Prices,
 * volumes and quantity are floats, ConsumptionPlanID is an int and the flags are booleans, so
 * missing values read as 0 or false, never null. Accessors just read and write the fields without
 * checks.
 */
package com.raldeto.mobile.android.ordering.model.request.receipt;

import com.j256.ormlite.table.DatabaseTable;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

/**
 * Each field names a receipt_item column. All but generatedId and receiptUUId also carry a SerializedName
 * string; those two have only column settings.
 */
@DatabaseTable(tableName = "receipt_item")
public class ReceiptItem {
    /**
     * ConsumptionPlanID is capitalised and its setter assigns it without this; its column name
     * matches the consumption_plan_id column of ReceiptPlan.
     */
    @DatabaseField(columnName = "consumption_plan_id")
    @SerializedName("ConsumptionPlanID")
    int ConsumptionPlanID;
    @DatabaseField(columnName = "item_description")
    @SerializedName("ItemDescription")
    String ItemDescription;
    @DatabaseField(columnName = "display_measurement_type")
    @SerializedName("DisplayMeasurementType")
    String displayMeasurementType;
    /**
     * With generatedId = true, ORMLite leaves this column out of the insert and fills the field
     * from the database after the row is created; under default Gson settings the field is still
     * written under its Java name.
     */
    @DatabaseField(columnName = "generated_id", generatedId = true)
    int generatedId;
    @DatabaseField(columnName = "hl_item")
    @SerializedName("IsHLItem")
    boolean hlItem;
    @DatabaseField(columnName = "item")
    @SerializedName("Item")
    String item;
    @DatabaseField(columnName = "measurement_type")
    @SerializedName("MeasurementType")
    String measurementType;
    @DatabaseField(columnName = "original")
    @SerializedName("IsOriginal")
    boolean original;
    @DatabaseField(columnName = "product_name")
    @SerializedName("ProductName")
    String productName;
    /**
     * quantity is a float, so fractional quantities are kept as given, and a JSON value such as 2
     * reads as 2.0f.
     */
    @DatabaseField(columnName = "quantity")
    @SerializedName("Quantity")
    float quantity;
    /**
     * receipt_id is indexed but not a key, so looking up all lines of one receipt uses this index
     * and duplicate values are allowed; with no SerializedName, default Gson settings map it to
     * the key receiptUUId.
     */
    @DatabaseField(columnName = "receipt_id", index = true)
    String receiptUUId;
    @DatabaseField(columnName = "sku")
    @SerializedName("Sku")
    String sku;
    @DatabaseField(columnName = "total_earn_base")
    @SerializedName("TotalEarnBase")
    float totalEarnBase;
    @DatabaseField(columnName = "total_price")
    @SerializedName("TotalPrice")
    float totalPrice;
    @DatabaseField(columnName = "total_retail_price")
    @SerializedName("TotalRetailPrice")
    float totalRetailPrice;
    @DatabaseField(columnName = "unit_earn_base")
    @SerializedName("UnitEarnBase")
    float unitEarnBase;
    @DatabaseField(columnName = "unit_price")
    @SerializedName("UnitPrice")
    float unitPrice;
    @DatabaseField(columnName = "unit_retail_price")
    @SerializedName("UnitRetailPrice")
    float unitRetailPrice;
    @DatabaseField(columnName = "unit_volume")
    @SerializedName("UnitVolume")
    float unitVolume;
    @DatabaseField(columnName = "unit_volume_point")
    @SerializedName("UnitVolumePoint")
    float unitVolumePoint;
    @DatabaseField(columnName = "your_price")
    @SerializedName("YourPrice")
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

    /**
     * The two boolean accessors use the is prefix, while the JSON keys are IsHLItem and IsOriginal
     * and the columns are hl_item and original.
     */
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

    /**
     * The capitalised field is assigned without this, which works only because the parameter name
     * differs in case; giving the parameter the field's exact name would make the line assign the
     * parameter to itself.
     */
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
