/*
 * Holds one session-expired response in data, which stays null until setData or a deserializer
 * fills it.
 */
package com.raldeto.mobile.android.ordering.model.wrapper;

import com.raldeto.mobile.android.ordering.model.response.SessionExpiredRep;

public class SessionExpiredRespWrapper
{
	SessionExpiredRep data;

	public SessionExpiredRep getData()
	{
		return data;
	}

	public void setData(SessionExpiredRep data)
	{
		this.data = data;
	}
}
