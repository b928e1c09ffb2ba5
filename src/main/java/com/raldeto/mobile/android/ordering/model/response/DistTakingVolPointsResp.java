/*
 * Carries one distributor id read from the JSON key DistributorId; it stays null if the key is
 * absent.
 */
package com.raldeto.mobile.android.ordering.model.response;

import com.google.gson.annotations.SerializedName;

public class DistTakingVolPointsResp {

	@SerializedName("DistributorId")
	String distributorId;

	public String getDistributorId() {
		return distributorId;
	}

	public void setDistributorId(String distributorId) {
		this.distributorId = distributorId;
	}
	
}
