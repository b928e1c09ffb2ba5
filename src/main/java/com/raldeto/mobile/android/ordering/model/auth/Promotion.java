/*
 * Maps one promotion entry from JSON through Gson. All eleven fields are Strings, including the
 * flags and the rule ID, so callers compare text rather than booleans or numbers. Auth keeps a
 * list of these in elegiblePromotions, and no accessor here converts or checks a value.
 */
package com.raldeto.mobile.android.ordering.model.auth;

import com.google.gson.annotations.SerializedName;

/**
 * Has only the implicit no-arg constructor, which Gson uses before it fills the fields.
 */
public class Promotion {
	
	/**
	 * Each SerializedName key is the upper-camel form of its field. The casing does not always match:
	 * "RuleID" pairs with ruleID and "SKUReward" with skuReward.
	 */
	@SerializedName("DistributorId")
	String distributorId;
	
	/**
	 * A String, not a boolean, so whatever text the service sends is kept as is, and a missing key
	 * leaves null.
	 */
	@SerializedName("EligibleFlag")
	String eligibleFlag;	
	
	@SerializedName("PromoNotification")
	String promoNotification;
	
	@SerializedName("RuleID")
	String ruleID;
	
	@SerializedName("PromotionProp1")
	String promotionProp1;
	
	@SerializedName("PromotionRule")
	String promotionRule;
	
	@SerializedName("PromotionRuleName")
	String promotionRuleName;
	
	/**
	 * Also a String flag; it is null when the key is absent.
	 */
	@SerializedName("RedemptionFlag")
	String redemptionFlag;
	
	@SerializedName("RedemptionType")
	String redemptionType;
	
	@SerializedName("Sku")
	String sku;
	
	/**
	 * The reward SKU sits beside sku; nothing here links or compares the two.
	 */
	@SerializedName("SKUReward")
	String skuReward;
	
	
	public String getDistributorId() {
		return distributorId;
	}
	
	public String getEligibleFlag() {
		return eligibleFlag;
	}
	
	public String getPromoNotification() {
		return promoNotification;
	}
	
	public String getPromotionProp1() {
		return promotionProp1;
	}
	
	public String getPromotionRule() {
		return promotionRule;
	}
	
	public String getPromotionRuleName() {
		return promotionRuleName;
	}
	
	public String getRedemptionFlag() {
		return redemptionFlag;
	}
	
	public String getRedemptionType() {
		return redemptionType;
	}
	
	/**
	 * The getter name keeps the ID capitals of the field, unlike the Id in getDistributorId.
	 */
	public String getRuleID() {
		return ruleID;
	}
	
	public String getSku() {
		return sku;
	}
	
	public String getSkuReward() {
		return skuReward;
	}
	
	public void setDistributorId(String distributorId) {
		this.distributorId = distributorId;
	}
	
	public void setEligibleFlag(String eligibleFlag) {
		this.eligibleFlag = eligibleFlag;
	}
	
	public void setPromoNotification(String promoNotification) {
		this.promoNotification = promoNotification;
	}
	
	public void setPromotionProp1(String promotionProp1) {
		this.promotionProp1 = promotionProp1;
	}
	
	public void setPromotionRule(String promotionRule) {
		this.promotionRule = promotionRule;
	}
	
	public void setPromotionRuleName(String promotionRuleName) {
		this.promotionRuleName = promotionRuleName;
	}
	
	public void setRedemptionFlag(String redemptionFlag) {
		this.redemptionFlag = redemptionFlag;
	}
	
	public void setRedemptionType(String redemptionType) {
		this.redemptionType = redemptionType;
	}
	
	public void setRuleID(String ruleID) {
		this.ruleID = ruleID;
	}
	
	public void setSku(String sku) {
		this.sku = sku;
	}
	
	public void setSkuReward(String skuReward) {
		this.skuReward = skuReward;
	}
	
	

}
