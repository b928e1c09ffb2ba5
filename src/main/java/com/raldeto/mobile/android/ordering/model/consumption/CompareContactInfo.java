package com.raldeto.mobile.android.ordering.model.consumption;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the answer to a contact comparison; its Response tells what matched.
 */
public class CompareContactInfo
{

	@SerializedName("Response")
	CompareContactInfoResponse response;

	public CompareContactInfoResponse getResponse()
	{
		return response;
	}
}
