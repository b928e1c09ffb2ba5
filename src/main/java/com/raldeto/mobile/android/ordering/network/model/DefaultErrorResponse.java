package com.raldeto.mobile.android.ordering.network.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.util.Map;

/**
 * Error body of a failed call, read by JsonMapper (gson) or XmlMapper (simple-xml), or built by the
 * app with one of the 000000xxx codes. data holds extra values of some errors (profileName and
 * resetPwdToken for a password reset); it is read from JSON only.
 */
@Root(strict = false)
public class DefaultErrorResponse {

    @Element(required = false)
    String code;

    @Element(required = false)
    String message;

    Map<String, Object> data;

    public DefaultErrorResponse() {
    }

    public DefaultErrorResponse(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
