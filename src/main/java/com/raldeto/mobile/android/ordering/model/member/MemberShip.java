package com.raldeto.mobile.android.ordering.model.member;

import java.util.List;

/**
 * Membership of the signed-in member, from the sign-in answer: member id, status flags, names,
 * distributor type (the BrowseScheme of the web pages), the reasons the member cannot buy and the
 * order restrictions.
 */
public class MemberShip
{
	private String memberId;
	private Flags flags;
	private Names names;
	private String dsType;
	private List<String> cantBuyReasons;
	private List<OrderRestriction> orderRestrictions;

	public String getMemberId ()
	{
		return memberId;
	}

	public Flags getFlags ()
	{
		return flags;
	}

	public Names getNames ()
	{
		return names;
	}

	public String getDsType ()
	{
		return dsType;
	}

	public List<String> getCantBuyReasons ()
	{
		return cantBuyReasons;
	}

	public List<OrderRestriction> getOrderRestrictions ()
	{
		return orderRestrictions;
	}
}
