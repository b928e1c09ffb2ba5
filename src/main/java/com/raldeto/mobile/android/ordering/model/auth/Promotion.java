package com.raldeto.mobile.android.ordering.model.auth;

import z4.c_2;

/**
 * One promotion entry for a distributor. Every field is a String, including the flags, so callers
 * compare text rather than booleans.
 */
public class Promotion {
	
	/**
	 * Each c_2 key is the upper-camel form of its field. The casing does not always match:
	 * "RuleID" pairs with ruleID and "SKUReward" with skuReward.
	 */
	@c_2("DistributorId")
	String distributorId;
	
	/**
	 * Kept as raw text. No true/false conversion happens here.
	 */
	@c_2("EligibleFlag")
	String eligibleFlag;	
	
	@c_2("PromoNotification")
	String promoNotification;
	
	@c_2("RuleID")
	String ruleID;
	
	@c_2("PromotionProp1")
	String promotionProp1;
	
	@c_2("PromotionRule")
	String promotionRule;
	
	@c_2("PromotionRuleName")
	String promotionRuleName;
	
	@c_2("RedemptionFlag")
	String redemptionFlag;
	
	@c_2("RedemptionType")
	String redemptionType;
	
	@c_2("Sku")
	String sku;
	
	@c_2("SKUReward")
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
