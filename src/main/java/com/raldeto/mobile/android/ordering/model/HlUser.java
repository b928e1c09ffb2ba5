/*
 * Extends User with a VolumeData snapshot, a refresh token, customer and hasNC flags, and
 * MemberShip and NutritionClubData records. Each accessor reads or writes one field with no
 * copying or checks, so callers share the same objects they pass in. Until they are set,
 * references stay null and flags stay false.
 */
package com.raldeto.mobile.android.ordering.model;

import com.raldeto.mobile.android.ordering.model.member.MemberShip;
import com.raldeto.mobile.android.ordering.model.member.NutritionClubData;

import com.raldeto.mobile.android.models.User;

public class HlUser extends User {
	VolumeData volumeData;
	String refreshToken;
	boolean customer;
	boolean hasNC;
	MemberShip memberShip;
	NutritionClubData nutritionClubData;

	/**
	 * The no-argument form, like the email form, leaves every field declared here at null or
	 * false.
	 */
	public HlUser() {
		super();
	}

	public MemberShip getMemberShip() {
		return memberShip;
	}

	public NutritionClubData getNutritionClubData() {
		return nutritionClubData;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public VolumeData getVolumeData() {
		return volumeData;
	}

	public boolean isCustomer() {
		return customer;
	}

	public boolean isHasNC() {
		return hasNC;
	}

	public void setCustomer(boolean customer) {
		this.customer = customer;
	}

	public void setHasNC(boolean hasNC) {
		this.hasNC = hasNC;
	}

	public void setMemberShip(MemberShip memberShip) {
		this.memberShip = memberShip;
	}

	public void setNutritionClubData(NutritionClubData nutritionClubData) {
		this.nutritionClubData = nutritionClubData;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public void setVolumeData(VolumeData volumeData) {
		this.volumeData = volumeData;
	}

	/**
	 * Passes the email straight to the User constructor and sets none of this class's own fields.
	 */
	public HlUser(String email) {
		super(email);
	}

}
