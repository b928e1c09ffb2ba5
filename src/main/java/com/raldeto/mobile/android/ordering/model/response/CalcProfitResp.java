/*
 * Carries the result of a profit calculation read through Gson: estimated profit, member tax,
 * member total, profit and profit percentage.
 */
package com.raldeto.mobile.android.ordering.model.response;

import com.google.gson.annotations.SerializedName;

public class CalcProfitResp {

    @SerializedName("EstimatedProfit")
    float estimatedProfit;

    @SerializedName("MemberTax")
    float memberTax;

    @SerializedName("MemberTotal")
    float memberTotal;

    /**
     * Profit is a boxed Float, unlike the other amounts. It stays null when the key is missing or
     * null in the JSON, while the primitive floats fall back to 0.0, so unboxing getProfit's
     * result without a null check can throw.
     */
    @SerializedName("Profit")
    Float profit;

    @SerializedName("ProfitPercentage")
    float profitPercentage;

    public float getEstimatedProfit() {
        return estimatedProfit;
    }

    public float getMemberTax() {
        return memberTax;
    }

    public float getMemberTotal() {
        return memberTotal;
    }

    public Float getProfit() {
        return profit;
    }

    public float getProfitPercentage() {
        return profitPercentage;
    }

    public void setEstimatedProfit(float estimatedProfit) {
        this.estimatedProfit = estimatedProfit;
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

    public void setProfitPercentage(float profitPercentage) {
        this.profitPercentage = profitPercentage;
    }
}
