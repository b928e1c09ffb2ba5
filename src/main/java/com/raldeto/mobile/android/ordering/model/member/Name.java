package com.raldeto.mobile.android.ordering.model.member;

/**
 * First and last name of a member in one form (English or local).
 */
public class Name
{
	private String first;
	private String last;

	public String getFirst ()
	{
		return first;
	}

	public String getLast ()
	{
		return last;
	}
}
