/*
 * Contract for sending a RestRequest with a header map and reporting through a ResponseListener;
 * the five-argument form adds a tag and the Mapper that writes the payload.
 */
package com.raldeto.mobile.android.ordering.network;

import com.raldeto.mobile.android.ordering.network.listener.ResponseListener;
import com.raldeto.mobile.android.ordering.network.mapper.Mapper;

import java.util.Map;

public interface RequestManager
{
    /**
     * 10000 ms; the read and write defaults reuse this same boxed Long object.
     */
    Long DEFAULT_CONNECTION_TIMEOUT = 10000L;
    Long DEFAULT_READTIMEOUT = DEFAULT_CONNECTION_TIMEOUT;
    Long DEFAULT_WRITETIMEOUT = DEFAULT_READTIMEOUT;

    <RESPONSE> void executeRequest(RestRequest request, ResponseListener<RESPONSE> successListener, Map<String, String> headers);

    <RESPONSE> void executeRequest(RestRequest request, ResponseListener<RESPONSE> successListener, Map<String, String> headers, String tag, Mapper mapper);
}
