package com.raldeto.mobile.android.ordering.model.request;

import com.raldeto.mobile.android.ordering.model.XMLTrans;

import e9.d_2;
import e9.n_2;

/**
 * Root element is named XMLRequest, with strict set to false on n_2.
 */
@n_2(name = "XMLRequest", strict = false)
public class ProPayRequestModel {
    /**
     * All four d_2 fields start null, and nothing here checks that they are filled before use.
     */
    @d_2
    XMLTrans xmlTrans;
    @d_2
    String clazz;
    @d_2
    String certStr;
    @d_2
    String termid;

    public String getCertStr() {
        return certStr;
    }

    public String getClazz() {
        return clazz;
    }

    public String getTermid() {
        return termid;
    }

    public XMLTrans getXmlTrans() {
        return xmlTrans;
    }

    public void setCertStr(String certStr) {
        this.certStr = certStr;
    }

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    public void setTermid(String termid) {
        this.termid = termid;
    }

    public void setXmlTrans(XMLTrans xmlTrans) {
        this.xmlTrans = xmlTrans;
    }
}
