package com.raldeto.mobile.android.ordering.model.response;

import z4.c_2;

public class ServerInfoResp {

	/**
	 * Both values are kept as unparsed Strings, so callers do any date parsing.
	 */
	@c_2("OrderMonth")
	String orderMonth;

	@c_2("ServerDate")
	String serverDate;

	public String getOrderMonth() {
		return orderMonth;
	}

	public String getServerDate() {
		return serverDate;
	}

	public void setOrderMonth(String orderMonth) {
		this.orderMonth = orderMonth;
	}

	public void setServerDate(String serverDate) {
		this.serverDate = serverDate;
	}
}
