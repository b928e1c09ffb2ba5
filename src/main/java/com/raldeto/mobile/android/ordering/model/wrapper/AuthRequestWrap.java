/*
 * Holds one AuthRequest in a data field, set through the constructor or setData and read back by
 * getData.
 */
package com.raldeto.mobile.android.ordering.model.wrapper;

import com.raldeto.mobile.android.ordering.model.request.AuthRequest;

public class AuthRequestWrap
{
	AuthRequest data;

	public AuthRequestWrap(AuthRequest data)
	{
		this.data = data;
	}

	public AuthRequest getData()
	{
		return data;
	}

	public void setData(AuthRequest data)
	{
		this.data = data;
	}
}
