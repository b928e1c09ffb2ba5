/*
 * Holds a receipt's money totals, discounts, taxes and volume points as both a Gson bean and an
 * ORMLite row in receipt_price. receipt_id is the primary key, so each receipt has at most one
 * price row, unlike the many item and plan rows that share a receipt_id. The two profit figures
 * exist only in the JSON form; the getters return plain floats, and getProfit turns a missing
 * profit into 0.
 */
package com.raldeto.mobile.android.ordering.model.request.receipt;

import com.j256.ormlite.table.DatabaseTable;

import com.j256.ormlite.field.DatabaseField;

import com.google.gson.annotations.SerializedName;

@DatabaseTable(tableName = "receipt_price")
public class ReceiptPrice {
    /**
     * EstimatedProfit and profit carry a SerializedName string but no column name, unlike every other field
     * in this class. EstimatedProfit is capitalised, and its setter assigns without this.
     */
    @SerializedName("EstimatedProfit")
    float EstimatedProfit;
    @DatabaseField(columnName = "amount_paid")
    @SerializedName("AmountPaid")
    float amountPaid;
    @DatabaseField(columnName = "calc_discount_amount")
    @SerializedName("CalcDiscountAmount")
    float calcDiscountAmount;
    @DatabaseField(columnName = "calc_tax_amount")
    @SerializedName("CalcTaxAmount")
    float calcTaxAmount;
    @DatabaseField(columnName = "discount_percentage")
    @SerializedName("DiscountAmount")
    float discountAmount;
    @DatabaseField(columnName = "discount_amount")
    @SerializedName("DiscountPercentage")
    float discountPercentage;
    @DatabaseField(columnName = "member_discount")
    @SerializedName("MemberDiscount")
    float memberDiscount;
    @DatabaseField(columnName = "member_tax")
    @SerializedName("MemberTax")
    float memberTax;
    @DatabaseField(columnName = "member_total")
    @SerializedName("MemberTotal")
    float memberTotal;
    /**
     * profit is a boxed Float, so it is null when the Profit key is absent or after a row is
     * loaded from the table, which has no column for it; getProfit then returns 0f, so a null
     * profit and a real 0 look the same to callers.
     */
    @SerializedName("Profit")
    Float profit;
    /**
     * id = true makes receipt_id the table key, so creating a second row with the same value
     * fails, while an update or createOrUpdate replaces the stored row; with no SerializedName,
     * default Gson settings use the key receiptUUId.
     */
    @DatabaseField(columnName = "receipt_id", id = true)
    String receiptUUId;
    /**
     * This column is named in camel case, unlike the snake-case columns around it, so raw SQL must
     * spell it subTotal.
     */
    @DatabaseField(columnName = "subTotal")
    @SerializedName("SubTotal")
    float subTotal;
    @DatabaseField(columnName = "tax_amount")
    @SerializedName("TaxAmount")
    float taxAmount;
    @DatabaseField(columnName = "total_due")
    @SerializedName("TotalDue")
    float totalDue;
    @DatabaseField(columnName = "total_earn_base")
    @SerializedName("TotalEarnBase")
    float totalEarnBase;
    @DatabaseField(columnName = "total_volume_points")
    @SerializedName("TotalVolumePoints")
    float totalVolumePoints;
    @DatabaseField(columnName = "uplift_percentage")
    @SerializedName("UpliftPercentage")
    float upliftPercentage;

    public float getAmountPaid() {
        return amountPaid;
    }

    public float getCalcDiscountAmount() {
        return calcDiscountAmount;
    }

    public float getCalcTaxAmount() {
        return calcTaxAmount;
    }

    public float getDiscountAmount() {
        return discountAmount;
    }

    public float getDiscountPercentage() {
        return discountPercentage;
    }

    /**
     * This reads a field the table does not store, so on an object loaded from receipt_price it is
     * 0 until set again.
     */
    public float getEstimatedProfit() {
        return EstimatedProfit;
    }

    public float getMemberDiscount() {
        return memberDiscount;
    }

    public float getMemberTax() {
        return memberTax;
    }

    public float getMemberTotal() {
        return memberTotal;
    }

    public float getProfit() {
        return profit != null ? profit : 0f;
    }

    public String getReceiptUUId() {
        return receiptUUId;
    }

    public float getSubTotal() {
        return subTotal;
    }

    public float getTaxAmount() {
        return taxAmount;
    }

    public float getTotalDue() {
        return totalDue;
    }

    public float getTotalEarnBase() {
        return totalEarnBase;
    }

    public float getTotalVolumePoints() {
        return totalVolumePoints;
    }

    public float getUpliftPercentage() {
        return upliftPercentage;
    }

    public void setAmountPaid(float amountPaid) {
        this.amountPaid = amountPaid;
    }

    public void setCalcDiscountAmount(float calcDiscountAmount) {
        this.calcDiscountAmount = calcDiscountAmount;
    }

    public void setCalcTaxAmount(float calcTaxAmount) {
        this.calcTaxAmount = calcTaxAmount;
    }

    public void setDiscountAmount(float discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setDiscountPercentage(float discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public void setEstimatedProfit(float estimatedProfit) {
        EstimatedProfit = estimatedProfit;
    }

    public void setMemberDiscount(float memberDiscount) {
        this.memberDiscount = memberDiscount;
    }

    public void setMemberTax(float memberTax) {
        this.memberTax = memberTax;
    }

    public void setMemberTotal(float memberTotal) {
        this.memberTotal = memberTotal;
    }

    /**
     * Passing null clears the value, and getProfit then falls back to 0f; EstimatedProfit is a
     * primitive, so it has no such unset state and defaults to 0.
     */
    public void setProfit(Float profit) {
        this.profit = profit;
    }

    public void setReceiptUUId(String receiptUUId) {
        this.receiptUUId = receiptUUId;
    }

    public void setSubTotal(float subTotal) {
        this.subTotal = subTotal;
    }

    public void setTaxAmount(float taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setTotalDue(float totalDue) {
        this.totalDue = totalDue;
    }

    public void setTotalEarnBase(float totalEarnBase) {
        this.totalEarnBase = totalEarnBase;
    }

    public void setTotalVolumePoints(float totalVolumePoints) {
        this.totalVolumePoints = totalVolumePoints;
    }

    public void setUpliftPercentage(float upliftPercentage) {
        this.upliftPercentage = upliftPercentage;
    }
}
