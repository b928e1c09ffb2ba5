/*
 * Runs RestRequest objects through one Volley RequestQueue. executeRequest writes the payload with
 * the Mapper and builds a CustomStringRequest with that body, the caller's headers, the mapper's
 * content type and a retry policy. Volley then reads these through the overridden getters and
 * delivers the reply text to the success listener or the error to the error listener.
 */
package com.raldeto.mobile.android.ordering.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.raldeto.mobile.android.ordering.network.listener.ResponseListener;
import com.raldeto.mobile.android.ordering.network.mapper.JsonMapper;
import com.raldeto.mobile.android.ordering.network.mapper.Mapper;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class VolleyRequestManager implements RequestManager
{


    public static final int NETWORK_TIME_OUT = 1000 * 10;
    public static final String TAG = VolleyRequestManager.class.getName();
    public static VolleyRequestManager instance;
    Context context;
    private RequestQueue mRequestQueue;

    private VolleyRequestManager(Context context)
    {
        this.context = context;
        mRequestQueue = Volley.newRequestQueue(context);
    }

    /**
     * Creates the instance and its queue on the first call; later calls return it and ignore their
     * Context.
     */
    public static VolleyRequestManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new VolleyRequestManager(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request req, String tag)
    {
        mRequestQueue.add(req);
    }

    @Override
    public <RESPONSE> void executeRequest(RestRequest request, ResponseListener<RESPONSE> successListener, Map<String, String> headers)
    {
        // Defaults to a JsonMapper, as the OkHttp manager's three-argument form does.
        executeRequest(request, successListener, headers, null, new JsonMapper());
    }

    /**
     * Adds the specified request to the request queue.
     */
    public <T> void addToRequestQueue(Request req)
    {
        mRequestQueue.add(req);
    }

    @Override
    public <RESPONSE> void executeRequest(RestRequest request, ResponseListener<RESPONSE> successListener, Map<String, String> headers, String tag, Mapper mapper)
    {
        // With a null mapper nothing is queued and neither listener is ever called.
        if (mapper != null)
        {
            successListener.setMapper(mapper);
            String body = null;
            // Unlike the OkHttp manager, a missing payload leaves body null, so no body is sent
            // instead of {}.
            if (request.getPayload() != null)
            {
                body = mapper.write(request.getPayload(), request.getPayLoadType());
            }

            String contentType = mapper.getContentType();

            CustomStringRequest customStringRequest = new CustomStringRequest(request.getMethod(), request.getUrl(), body,successListener, headers, contentType);
            // With timeout 10000 and 2 retries, up to three attempts of 10 seconds each are made.
            customStringRequest.setRetryPolicy(request.getTimeout().intValue(), request.getRetryAttempts());
            addToRequestQueue(customStringRequest, tag);
        }

    }

    /**
     * StringRequest whose body, headers, content type and retry policy come from its fields
     * instead of Volley's defaults.
     */
    class CustomStringRequest extends StringRequest
    {

        /**
         * Has no initializer because Volley's Request constructor calls the overridden
         * setRetryPolicy(RetryPolicy) with a default policy before subclass initializers run; that
         * stored value is kept, so getRetryPolicy is non-null even for the first two constructors.
         */
        private RetryPolicy retryPolicy;
        Map<String, String> headers;
        String body;
        String contentType = null;
        ResponseListener listener;

        public CustomStringRequest(int method, String url, Response.Listener listener,
                                   Response.ErrorListener errorListener)
        {
            super(method, url, listener, errorListener);
        }

        public CustomStringRequest(String url, Response.Listener listener, Response.ErrorListener errorListener)
        {
            super(url, listener, errorListener);
        }

        /**
         * The success listener gets the reply text with null headers, whereas the OkHttp manager
         * passes the real response headers.
         */
        public CustomStringRequest(int method, String url, String body, ResponseListener listener, Map<String, String> headers, String contentType)
        {
            // The listener goes to the superclass as the success listener, with its error listener.
            super(method, url, response -> listener.getSuccessListener().onResponse(response, null), listener.getErrorListener());
            this.body = body;
            this.headers = headers;
            this.listener = listener;
            this.contentType = contentType;

        }

        @Override
        public byte[] getBody()
        {
            if (body == null)
                return null;
            try
            {
                // Encodes with Volley's params encoding, UTF-8 by default; an unsupported charset
                // makes the body null.
                return body.getBytes(getParamsEncoding());
            }
            catch (UnsupportedEncodingException uee)
            {
                return null;
            }
        }

        @Override
        public String getBodyContentType()
        {
            // Appends the charset, so a content type of application/json becomes application/json;
            // charset=UTF-8.
            return contentType + "; charset=" + getParamsEncoding();
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError
        {
            // A null header map falls back to Volley's default headers, which are empty.
            return headers != null ? headers : super.getHeaders();
        }

        @Override
        public RetryPolicy getRetryPolicy()
        {
            return this.retryPolicy;
        }

        @Override
        protected Response parseNetworkResponse(NetworkResponse response)
        {
            return super.parseNetworkResponse(response);
        }

        @Override
        public Request setRetryPolicy(RetryPolicy retryPolicy)
        {
            this.retryPolicy = retryPolicy;
            return this;
        }

        public Request setRetryPolicy(Integer timeout, Integer retriesCount)
        {
            // A backoff multiplier of 0 keeps every attempt at the same timeout instead of growing
            // it.
            this.retryPolicy = new DefaultRetryPolicy(timeout, retriesCount, 0);
            return this;
        }

        public Request setRetryPolicy(Integer timeout)
        {
            // Zero retries means one attempt with the given timeout.
            this.retryPolicy = new DefaultRetryPolicy(timeout, 0, 0);
            return this;
        }
    }
}
