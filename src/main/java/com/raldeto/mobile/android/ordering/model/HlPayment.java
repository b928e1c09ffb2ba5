/*
 * Groups a name, the propayCert and propayProcessPaymentUrl strings and an isLive flag. Each
 * accessor reads or writes its field directly, so the strings stay null and the flag false until
 * they are set.
 */
package com.raldeto.mobile.android.ordering.model;

public class HlPayment {
	String name, propayCert, propayProcessPaymentUrl;
	boolean isLive;

	public String getName() {
		return name;
	}

	public String getPropayCert() {
		return propayCert;
	}

	public String getPropayProcessPaymentUrl() {
		return propayProcessPaymentUrl;
	}

	public boolean isLive() {
		return isLive;
	}

	/**
	 * The setter is named setIsLive while the getter is isLive, so code that matches accessors by
	 * name must pair these two by hand.
	 */
	public void setIsLive(boolean isLive) {
		this.isLive = isLive;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPropayCert(String propayCert) {
		this.propayCert = propayCert;
	}

	public void setPropayProcessPaymentUrl(String propayProcessPaymentUrl) {
		this.propayProcessPaymentUrl = propayProcessPaymentUrl;
	}

}
