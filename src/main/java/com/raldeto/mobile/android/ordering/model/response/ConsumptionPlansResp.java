/*
 * Wraps a list of ConsumptionPlan items in a single field named array, returned and replaced as
 * the same list reference.
 */
package com.raldeto.mobile.android.ordering.model.response;

import com.raldeto.mobile.android.ordering.model.consumption.ConsumptionPlan;

import java.util.List;

public class ConsumptionPlansResp {

	List<ConsumptionPlan> array;

	public List<ConsumptionPlan> getArray() {
		return array;
	}

	public void setArray(List<ConsumptionPlan> array) {
		this.array = array;
	}	
}
