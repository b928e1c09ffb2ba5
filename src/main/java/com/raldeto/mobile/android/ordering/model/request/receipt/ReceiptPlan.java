/*
 * Describes a consumption plan on a receipt as both a Gson bean and an ORMLite row in
 * receipt_plan. Rows are tied to a receipt through the indexed, non-unique receipt_id column, so
 * one receipt can hold several plans, each keyed by its own database-generated id. Most amounts
 * are floats, while planVolume is a double and the ids are ints, so unset numbers read as 0 rather
 * than null.
 */
package com.raldeto.mobile.android.ordering.model.request.receipt;

import com.j256.ormlite.table.DatabaseTable;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

@DatabaseTable(tableName = "receipt_plan")
public class ReceiptPlan {
    /**
     * InvoicePrice, Name and Price are capitalised fields whose setters assign without this; the
     * lowercase parameter names are what keep those assignments from targeting the parameter
     * itself.
     */
    @DatabaseField(columnName = "invoice_price")
    @SerializedName("InvoicePrice")
    float InvoicePrice;
    @DatabaseField(columnName = "name")
    @SerializedName("Name")
    String Name;
    @DatabaseField(columnName = "price")
    @SerializedName("Price")
    float Price;
    @DatabaseField(columnName = "active")
    @SerializedName("IsActive")
    boolean active;
    /**
     * clubId and memberId are Strings while id, invoiceID and consumptionPlanID are ints, so the
     * JSON values for those ints must hold integers; a value such as "abc" makes Gson throw while
     * parsing.
     */
    @DatabaseField(columnName = "club_id")
    @SerializedName("ClubId")
    String clubId;
    @DatabaseField(columnName = "consumption_plan_id")
    @SerializedName("ConsumptionPlanID")
    int consumptionPlanID;
    /**
     * generatedId has no SerializedName string, while id is carried under "Id". They are separate values, and
     * setting one does not touch the other.
     */
    @DatabaseField(columnName = "generated_id", generatedId = true)
    int generatedId;
    /**
     * id is an ordinary column with no uniqueness rule here, so two plans with the same id can be
     * stored; only generated_id is the table's key.
     */
    @DatabaseField(columnName = "id")
    @SerializedName("Id")
    int id;
    @DatabaseField(columnName = "image_url")
    @SerializedName("ImageUrl")
    String imageUrl;
    @DatabaseField(columnName = "invoice_id")
    @SerializedName("InvoiceID")
    int invoiceID;
    @DatabaseField(columnName = "locale")
    @SerializedName("Locale")
    String locale;
    @DatabaseField(columnName = "member_id")
    @SerializedName("MemberId")
    String memberId;
    @DatabaseField(columnName = "plan_price")
    @SerializedName("PlanPrice")
    float planPrice;
    /**
     * planVolume is the only double in the class, so its column keeps more precision than
     * planPrice or quantity beside it.
     */
    @DatabaseField(columnName = "plan_volume")
    @SerializedName("PlanVolume")
    double planVolume;
    @DatabaseField(columnName = "quantity")
    @SerializedName("Quantity")
    float quantity;
    /**
     * receiptUUId has no SerializedName, so under default Gson settings it uses the key
     * receiptUUId; without that exact key in the JSON it is set only through setReceiptUUId.
     */
    @DatabaseField(columnName = "receipt_id", index = true)
    String receiptUUId;
    @DatabaseField(columnName = "title")
    @SerializedName("Title")
    String title;

    public String getClubId() {
        return clubId;
    }

    public int getConsumptionPlanID() {
        return consumptionPlanID;
    }

    public int getGeneratedId() {
        return generatedId;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getInvoiceID() {
        return invoiceID;
    }

    public float getInvoicePrice() {
        return InvoicePrice;
    }

    public String getLocale() {
        return locale;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getName() {
        return Name;
    }

    public float getPlanPrice() {
        return planPrice;
    }

    public double getPlanVolume() {
        return planVolume;
    }

    public float getPrice() {
        return Price;
    }

    public float getQuantity() {
        return quantity;
    }

    public String getReceiptUUId() {
        return receiptUUId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setClubId(String clubId) {
        this.clubId = clubId;
    }

    public void setConsumptionPlanID(int consumptionPlanID) {
        this.consumptionPlanID = consumptionPlanID;
    }

    public void setGeneratedId(int generatedId) {
        this.generatedId = generatedId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setInvoiceID(int invoiceID) {
        this.invoiceID = invoiceID;
    }

    public void setInvoicePrice(float invoicePrice) {
        InvoicePrice = invoicePrice;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPlanPrice(float planPrice) {
        this.planPrice = planPrice;
    }

    public void setPlanVolume(double planVolume) {
        this.planVolume = planVolume;
    }

    public void setPrice(float price) {
        Price = price;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public void setReceiptUUId(String receiptUUId) {
        this.receiptUUId = receiptUUId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
