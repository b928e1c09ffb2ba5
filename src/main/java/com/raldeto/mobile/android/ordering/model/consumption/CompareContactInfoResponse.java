/*
 * Carries the result of comparing contact details: three match flags plus integer address-type and
 * action codes, all read by Gson. A missing key leaves its flag false or its code 0.
 */
package com.raldeto.mobile.android.ordering.model.consumption;

import com.google.gson.annotations.SerializedName;

public class CompareContactInfoResponse
{

	/**
	 * The SerializedName key starts with "Is", but the field drops it. The getter is isAddressMatched().
	 */
	@SerializedName("IsAddressMatched")
	boolean addressMatched;

	/**
	 * An int code; this class gives its values no meaning, so callers interpret it.
	 */
	@SerializedName("AddressType")
	int addressType;

	@SerializedName("IsEmailMatched")
	boolean emailMatched;

	@SerializedName("IsPhoneMatched")
	boolean phoneMatched;

	/**
	 * Another int code, 0 when absent, whose meaning is left to callers.
	 */
	@SerializedName("Action")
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
