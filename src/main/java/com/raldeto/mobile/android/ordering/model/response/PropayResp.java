package com.raldeto.mobile.android.ordering.model.response;

import com.raldeto.mobile.android.ordering.model.XMLTrans;

import e9.d_2;
import e9.n_2;

@n_2(name = "XMLResponse", strict = false)
public class PropayResp {

	/**
	 * trans stays null until set, and getTrans supplies no default instance.
	 */
	@d_2
	XMLTrans trans;

	public XMLTrans getTrans() {
		return trans;
	}

	public void setTrans(XMLTrans trans) {
		this.trans = trans;
	}
}
