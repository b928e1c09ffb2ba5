/*
 * Holds a list of FlavorGroup entries under the field flavors, passed through its getter and
 * setter unchanged.
 */
package com.raldeto.mobile.android.ordering.model.response;

import com.raldeto.mobile.android.ordering.model.catalog.FlavorGroup;

import java.util.List;

public class FlavorsResp {

	List<FlavorGroup> flavors;

	public List<FlavorGroup> getFlavors() {
		return flavors;
	}

	public void setFlavors(List<FlavorGroup> flavors) {
		this.flavors = flavors;
	}
	
}
