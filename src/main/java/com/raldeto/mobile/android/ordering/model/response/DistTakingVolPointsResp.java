package com.raldeto.mobile.android.ordering.model.response;

import z4.c_2;

public class DistTakingVolPointsResp {

	/**
	 * distributorId is held as a String and stays null until set.
	 */
	@c_2("DistributorId")
	String distributorId;

	public String getDistributorId() {
		return distributorId;
	}

	public void setDistributorId(String distributorId) {
		this.distributorId = distributorId;
	}
	
}
