package com.raldeto.mobile.android.ordering.model.request;

import com.raldeto.mobile.android.ordering.model.XMLTrans;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Root element is named XMLRequest, with strict set to false on Root.
 */
@Root(name = "XMLRequest", strict = false)
public class ProPayRequestModel {
    /**
     * All four Element fields start null, and nothing here checks that they are filled before use.
     */
    @Element
    XMLTrans xmlTrans;
    @Element
    String clazz;
    @Element
    String certStr;
    @Element(required = false)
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
