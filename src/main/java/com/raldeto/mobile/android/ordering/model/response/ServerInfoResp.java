/*
 * Carries the order month and server date read from the JSON keys OrderMonth and ServerDate, both
 * kept as unparsed strings.
 */
package com.raldeto.mobile.android.ordering.model.response;

import com.google.gson.annotations.SerializedName;

public class ServerInfoResp {

	@SerializedName("OrderMonth")
	String orderMonth;

	@SerializedName("ServerDate")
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
