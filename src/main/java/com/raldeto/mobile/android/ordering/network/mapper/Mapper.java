package com.raldeto.mobile.android.ordering.network.mapper;

import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

/**
 * Converts payloads and responses to and from one wire format. getContentType gives that format's
 * media type.
 */
public interface Mapper<PAYLOAD,RESPONSE> {


    String getContentType();

    /**
     * Parses an error response body.
     * @param input the raw response body
     * @return the parsed error
     */
    DefaultErrorResponse readErrorValue(String input);


    /**
     * Parses a response body into the given type.
     * @param input the raw response body
     * @return the parsed response
     */
    RESPONSE readValue(String input,Class<RESPONSE> clazz);


    String write(Object payload, Class<PAYLOAD> clazz);




}
