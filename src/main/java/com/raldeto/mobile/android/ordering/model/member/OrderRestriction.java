package com.raldeto.mobile.android.ordering.model.member;

import java.util.List;

/**
 * One order restriction of a member: its type (as "ORDER_PURPOSE") and the restricted values.
 */
public class OrderRestriction
{
	private String restrictionType;
	private List<Restriction> restrictions;

	public String getRestrictionType ()
	{
		return restrictionType;
	}

	public List<Restriction> getRestrictions ()
	{
		return restrictions;
	}
}
