/*
 * Reads and writes XML with the Simple XML Persister, creating a new one on each call. Every
 * method catches failures, prints the stack trace and returns null. For readErrorValue, that null
 * sends ResponseListener to its status-code fallback. For readValue, it leads to the parse-error
 * onFail unless the target type is Void.
 */
package com.raldeto.mobile.android.ordering.network.mapper;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import org.simpleframework.xml.Serializer;

import org.simpleframework.xml.core.Persister;

import java.io.StringWriter;

public class XmlMapper<PAYLOAD,RESPONSE> implements Mapper<PAYLOAD,RESPONSE> {


    @Override
    public String getContentType() {
        return "application/xml";
    }

    @Override
    public DefaultErrorResponse readErrorValue(String input) {
        Serializer serializer = new Persister();
        try {
            return serializer.read(DefaultErrorResponse.class, input);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public RESPONSE readValue(String input,Class<RESPONSE> clazz) {
        Serializer serializer = new Persister();
        try {
            return serializer.read(clazz, input);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String write(Object payload, Class<PAYLOAD> clazz) {
        StringWriter writer = new StringWriter();
        Serializer serializer = new Persister();
        try {
            // The clazz argument is not used; the payload's own runtime class drives the XML
            // output.
            serializer.write(payload,writer);
            return writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
