package com.raldeto.mobile.android.ordering.model.member;

/**
 * One restricted value of an order restriction, by name (as "CD").
 */
public class Restriction
{
	private String name;

	public String getName ()
	{
		return name;
	}
}
