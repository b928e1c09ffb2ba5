/*
 * Holds the signed-in member's session as a plain bean that Gson fills: access and refresh tokens,
 * token expiry, membership and volume data, loyalty flag, notifications, eligible promotions and a
 * seamless token. Fields without a SerializedName take their JSON key from Gson's naming policy,
 * which by default is the field name itself. Every accessor reads or writes its field directly,
 * with no copying, checks or derived values.
 */
package com.raldeto.mobile.android.ordering.model.auth;

import com.raldeto.mobile.android.ordering.model.SystemNotification;
import com.raldeto.mobile.android.ordering.model.VolumeData;
import com.raldeto.mobile.android.ordering.model.member.MemberShip;
import com.raldeto.mobile.android.ordering.model.member.NutritionClubData;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Session data for the signed-in member. Only nutritionClubData and aspxAuth carry a SerializedName key; the
 * other fields carry none.
 */
public class Auth {

	@SerializedName("NutritionClubData")
	NutritionClubData nutritionClubData;
	
	/**
	 * The SerializedName key is all capitals, unlike the mixed-case field name.
	 */
	@SerializedName("ASPXAUTH")
	String aspxAuth;

	/**
	 * Authenticated user token
	 */
	String token;

	/**
	 * Authenticated user refresh token
	 */
	String refreshToken;

	/**
	 * Authenticated user details
	 */
	MemberShip membership;

	/**
	 * Authenticated user volume data
	 */
	VolumeData volumeData;
	
	/**
	 * Primitive, so it reads false when the JSON omits it or nothing sets it.
	 */
	boolean loyaltyEligible;
	
	/**
	 * Boxed, so null means no expiry was supplied; unboxing the result of getTokenExpiration
	 * without a null check throws.
	 */
	Integer tokenExpiration;
	
	private List<SystemNotification> notifications;
	
	/**
	 * With no SerializedName the key follows the field name as spelled, so renaming this field
	 * changes the JSON key it reads.
	 */
	List<Promotion> elegiblePromotions;
	
	SeamlessToken seamlessToken;


	/**
	 * Leaves every field at its Java default: null for objects and lists, false for
	 * loyaltyEligible.
	 */
	public Auth(){
		
	}
	
	/**
	 * Sets only the token, membership and volume data; the refresh token, expiry, lists and other
	 * fields stay null or false.
	 */
	public Auth(String token, MemberShip membership, VolumeData volumeData) {
		this.token = token;
		this.membership = membership;
		this.volumeData = volumeData;
	}

	public String getAspxAuth() {
		return aspxAuth;
	}
	
	public List<Promotion> getElegiblePromotions() {
		return elegiblePromotions;
	}	

	public MemberShip getMembership() {
		return membership;
	}
	
	public List<SystemNotification> getNotifications() {
		return notifications;
	}
	
	public NutritionClubData getNutritionClubData(){
		return nutritionClubData;
	}

	public String getRefreshToken() {
		return refreshToken;
	}
	public SeamlessToken getSeamlessToken(){
		return seamlessToken;
	}
	
	public String getToken() {
		return token;
	}

	public Integer getTokenExpiration() {
		return tokenExpiration;
	}

	public VolumeData getVolumeData() {
		return volumeData;
	}

	public boolean isLoyaltyEligible() {
		return loyaltyEligible;
	}

	public void setAspxAuth(String aspxAuth) {
		this.aspxAuth = aspxAuth;
	}
	
	public void setElegiblePromotions(List<Promotion> elegiblePromotions) {
		this.elegiblePromotions = elegiblePromotions;
	}	
	
	public void setLoyaltyEligible(boolean loyaltyEligible) {
		this.loyaltyEligible = loyaltyEligible;
	}	
	
	public void setMembership(MemberShip membership) {
		this.membership = membership;
	}
	
	public void setNotifications(List<SystemNotification> notifications) {
		this.notifications = notifications;
	}	
	
	public void setNutritionClubData(NutritionClubData nutritionClubData){
		this.nutritionClubData = nutritionClubData;
	}
	
	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}
	
	public void setSeamlessToken(SeamlessToken seamlessToken){
		this.seamlessToken = seamlessToken;
	}
	
	public void setToken(String token) {
		this.token = token;
	}	
	
	public void setTokenExpiration(Integer tokenExpiration) {
		this.tokenExpiration = tokenExpiration;
	}

	public void setVolumeData(VolumeData volumeData) {
		this.volumeData = volumeData;
	}

}
