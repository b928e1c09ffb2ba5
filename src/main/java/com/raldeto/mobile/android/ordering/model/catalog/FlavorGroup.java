package com.raldeto.mobile.android.ordering.model.catalog;

import com.raldeto.mobile.android.ordering.model.consumption.Flavor;

import java.util.List;

/**
 * A product and its flavors, as listed in the flavors asset.
 */
public class FlavorGroup {

	String name;

	List<Flavor> flavors;

	public String getName() {
		return name;
	}

	public List<Flavor> getFlavors() {
		return flavors;
	}
}
