package com.raldeto.mobile.android.ordering.model.wrapper;

import com.google.gson.annotations.SerializedName;
import com.raldeto.mobile.android.ordering.model.contact.Address;

import java.util.List;

/**
 * Body of a contact comparison: the address of the customer being saved and the member ids of
 * the club's operators.
 */
public class CompareContactInfoRequestWrap
{
	@SerializedName("Addresses")
	List<Address> addresses;

	@SerializedName("Operators")
	List<String> operators;

	public void setAddresses(List<Address> addresses)
	{
		this.addresses = addresses;
	}

	public void setOperators(List<String> operators)
	{
		this.operators = operators;
	}
}
