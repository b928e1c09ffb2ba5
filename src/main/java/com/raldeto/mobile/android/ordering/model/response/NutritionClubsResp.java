/*
 * Wraps a list of NutritionClub entries in the field array, with a plain getter and setter.
 */
package com.raldeto.mobile.android.ordering.model.response;

import com.raldeto.mobile.android.ordering.model.member.NutritionClub;

import java.util.List;

public class NutritionClubsResp {

	List<NutritionClub> array;

	public List<NutritionClub> getArray() {
		return array;
	}

	public void setArray(List<NutritionClub> array) {
		this.array = array;
	}
}
