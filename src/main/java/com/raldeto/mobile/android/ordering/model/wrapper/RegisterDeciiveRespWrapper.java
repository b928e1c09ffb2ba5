/*
 * Holds one device-registration response in data, which stays null until setData or a deserializer
 * fills it.
 */
package com.raldeto.mobile.android.ordering.model.wrapper;

import com.raldeto.mobile.android.ordering.model.response.RegisterDeviceResp;

public class RegisterDeciiveRespWrapper
{
	RegisterDeviceResp data;

	public RegisterDeviceResp getData()
	{
		return data;
	}

	public void setData(RegisterDeviceResp data)
	{
		this.data = data;
	}
}
