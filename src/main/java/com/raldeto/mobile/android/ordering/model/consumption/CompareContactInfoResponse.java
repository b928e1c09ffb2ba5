package com.raldeto.mobile.android.ordering.model.consumption;

import z4.c_2;

/**
 * Result of comparing contact details. A missing boolean reads as false, and a missing int reads
 * as 0.
 */
public class CompareContactInfoResponse
{

	/**
	 * The c_2 key starts with "Is", but the field drops it. The getter is isAddressMatched().
	 */
	@c_2("IsAddressMatched")
	boolean addressMatched;

	@c_2("AddressType")
	int addressType;

	@c_2("IsEmailMatched")
	boolean emailMatched;

	@c_2("IsPhoneMatched")
	boolean phoneMatched;

	/**
	 * A plain int; this class gives no names to its values.
	 */
	@c_2("Action")
	int action;

	public int getAction()
	{
		return action;
	}

	public int getAddressType()
	{
		return addressType;
	}

	public boolean isAddressMatched()
	{
		return addressMatched;
	}

	public boolean isEmailMatched()
	{
		return emailMatched;
	}

	public boolean isPhoneMatched()
	{
		return phoneMatched;
	}
	
	public void setAction(int action)
	{
		this.action = action;
	}

	public void setAddressMatched(boolean addressMatched)
	{
		this.addressMatched = addressMatched;
	}

	public void setAddressType(int addressType)
	{
		this.addressType = addressType;
	}

	public void setEmailMatched(boolean emailMatched)
	{
		this.emailMatched = emailMatched;
	}

	public void setPhoneMatched(boolean phoneMatched)
	{
		this.phoneMatched = phoneMatched;
	}

}
