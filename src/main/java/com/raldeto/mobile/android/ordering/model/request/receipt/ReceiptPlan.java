package com.raldeto.mobile.android.ordering.model.request.receipt;

import f6.a_2;

import x5.e_2;

import z4.c_2;

/**
 * Rows link to a receipt through receiptUUId, which is indexed but not unique, so one receipt id
 * can appear on many plans.
 */
@a_2(tableName = "receipt_plan")
public class ReceiptPlan {
    /**
     * InvoicePrice, Name and Price start with capitals, and their setters assign without this.
     * Keep the parameter names lower-case so the assignment still reaches the field.
     */
    @e_2(columnName = "invoice_price")
    @c_2("InvoicePrice")
    float InvoicePrice;
    @e_2(columnName = "name")
    @c_2("Name")
    String Name;
    /**
     * InvoicePrice, Price and planPrice are three independent stored values. Nothing here computes
     * one from another.
     */
    @e_2(columnName = "price")
    @c_2("Price")
    float Price;
    @e_2(columnName = "active")
    @c_2("IsActive")
    boolean active;
    @e_2(columnName = "club_id")
    @c_2("ClubId")
    String clubId;
    @e_2(columnName = "consumption_plan_id")
    @c_2("ConsumptionPlanID")
    int consumptionPlanID;
    /**
     * generatedId has no c_2 string, while id is carried under "Id". They are separate values, and
     * setting one does not touch the other.
     */
    @e_2(columnName = "generated_id", generatedId = true)
    int generatedId;
    @e_2(columnName = "id")
    @c_2("Id")
    int id;
    @e_2(columnName = "image_url")
    @c_2("ImageUrl")
    String imageUrl;
    @e_2(columnName = "invoice_id")
    @c_2("InvoiceID")
    int invoiceID;
    @e_2(columnName = "locale")
    @c_2("Locale")
    String locale;
    @e_2(columnName = "member_id")
    @c_2("MemberId")
    String memberId;
    @e_2(columnName = "plan_price")
    @c_2("PlanPrice")
    float planPrice;
    /**
     * planVolume is the only double in this class. Copying it into a float field keeps only about
     * seven significant digits.
     */
    @e_2(columnName = "plan_volume")
    @c_2("PlanVolume")
    double planVolume;
    @e_2(columnName = "quantity")
    @c_2("Quantity")
    float quantity;
    @e_2(columnName = "receipt_id", index = true)
    String receiptUUId;
    @e_2(columnName = "title")
    @c_2("Title")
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
