/*
 * Pairs an English and a local Name, both null until set, with no checks.
 */
package com.raldeto.mobile.android.ordering.model.member;

public class Names
{
	private Name english;
	private Name local;

	public Name getEnglish ()
	{
		return english;
	}

	public Name getLocal ()
	{
		return local;
	}

	public void setEnglish (Name english)
	{
		this.english = english;
	}

	public void setLocal (Name local)
	{
		this.local = local;
	}
}
