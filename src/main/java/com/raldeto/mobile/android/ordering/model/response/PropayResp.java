/*
 * Reads an XML root named XMLResponse with Simple XML. strict = false skips unknown children,
 * while the required trans element becomes an XMLTrans.
 */
package com.raldeto.mobile.android.ordering.model.response;

import com.raldeto.mobile.android.ordering.model.XMLTrans;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "XMLResponse", strict = false)
public class PropayResp {

	@Element
	XMLTrans trans;

	public XMLTrans getTrans() {
		return trans;
	}

	public void setTrans(XMLTrans trans) {
		this.trans = trans;
	}
}
