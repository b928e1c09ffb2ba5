package com.raldeto.mobile.android.ordering.model.request.receipt;

import f6.a_2;

import x5.e_2;

import z4.c_2;

/**
 * Here receiptUUId is marked id = true, while receipt_item and receipt_plan mark their receipt_id
 * only with index = true. This table keys on the receipt id itself.
 */
@a_2(tableName = "receipt_price")
public class ReceiptPrice {
    /**
     * EstimatedProfit and profit carry a c_2 string but no column name, unlike every other field
     * in this class. EstimatedProfit is capitalised, and its setter assigns without this.
     */
    @c_2("EstimatedProfit")
    float EstimatedProfit;
    /**
     * The amounts are floats with about seven significant digits. For example, an amount of
     * 100000.01 is held as 100000.0078125.
     */
    @e_2(columnName = "amount_paid")
    @c_2("AmountPaid")
    float amountPaid;
    @e_2(columnName = "calc_discount_amount")
    @c_2("CalcDiscountAmount")
    float calcDiscountAmount;
    @e_2(columnName = "calc_tax_amount")
    @c_2("CalcTaxAmount")
    float calcTaxAmount;
    @e_2(columnName = "discount_percentage")
    @c_2("DiscountAmount")
    float discountAmount;
    @e_2(columnName = "discount_amount")
    @c_2("DiscountPercentage")
    float discountPercentage;
    @e_2(columnName = "member_discount")
    @c_2("MemberDiscount")
    float memberDiscount;
    @e_2(columnName = "member_tax")
    @c_2("MemberTax")
    float memberTax;
    @e_2(columnName = "member_total")
    @c_2("MemberTotal")
    float memberTotal;
    /**
     * profit is a boxed Float, so setProfit accepts null.
     */
    @c_2("Profit")
    Float profit;
    @e_2(columnName = "receipt_id", id = true)
    String receiptUUId;
    @e_2(columnName = "subTotal")
    @c_2("SubTotal")
    float subTotal;
    @e_2(columnName = "tax_amount")
    @c_2("TaxAmount")
    float taxAmount;
    /**
     * totalDue, subTotal, taxAmount and memberTotal are each stored as given. Nothing here checks
     * that they add up.
     */
    @e_2(columnName = "total_due")
    @c_2("TotalDue")
    float totalDue;
    @e_2(columnName = "total_earn_base")
    @c_2("TotalEarnBase")
    float totalEarnBase;
    @e_2(columnName = "total_volume_points")
    @c_2("TotalVolumePoints")
    float totalVolumePoints;
    /**
     * No range is enforced. Any value passed to setUpliftPercentage is kept unchanged.
     */
    @e_2(columnName = "uplift_percentage")
    @c_2("UpliftPercentage")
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
        return profit;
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
