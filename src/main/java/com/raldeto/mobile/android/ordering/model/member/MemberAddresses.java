/*
 * Groups a member's billing, mailing and fiscal addresses, each with its own getter and setter.
 */
package com.raldeto.mobile.android.ordering.model.member;

import java.util.ArrayList;
import java.util.List;

public class MemberAddresses
{
	private ArrayList<Address> addresses;
	private Address fiscalAddress;
	private Address mailingAddress;
	private Address billingAddress;

	/**
	 * Builds the list once, in billing, mailing, fiscal order, and caches it, so setters called
	 * afterwards do not change it. An address that is null at that moment is added as a null
	 * entry.
	 */
	public List<Address> getAddressesList ()
	{
		if (addresses == null)
		{
			addresses = new ArrayList<Address>();
			addresses.add(getBillingAddress());
			addresses.add(getMailingAddress());
			addresses.add(getFiscalAddress());
		}
		return addresses;
	}

	public Address getBillingAddress ()
	{
		return billingAddress;
	}

	public Address getFiscalAddress ()
	{
		return fiscalAddress;
	}

	public Address getMailingAddress ()
	{
		return mailingAddress;
	}

	public void setBillingAddress (Address billingAddress)
	{
		this.billingAddress = billingAddress;
	}

	public void setFiscalAddress (Address fiscalAddress)
	{
		this.fiscalAddress = fiscalAddress;
	}

	public void setMailingAddress (Address mailingAddress)
	{
		this.mailingAddress = mailingAddress;
	}
}
