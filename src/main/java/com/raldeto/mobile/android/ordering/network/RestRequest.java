/*
 * Describes one HTTP call for a RequestManager: subclasses supply the URL and the payload class,
 * and callers set the method code, payload, timeout and retry count before executeRequest.
 */
package com.raldeto.mobile.android.ordering.network;

public abstract class RestRequest<PAYLOAD>
{

    /**
     * 0 is Volley's GET code; OkHTTPRequestManager_ also sends GET for it by leaving its builder
     * on the default.
     */
    int method = 0;
    PAYLOAD payload;
    /**
     * Milliseconds; VolleyRequestManager narrows it with intValue, so values above
     * Integer.MAX_VALUE do not survive.
     */
    Long timeout = RequestManager.DEFAULT_CONNECTION_TIMEOUT;
    /**
     * Extra attempts after the first, read only by VolleyRequestManager's retry policy.
     */
    int retryAttempts = 0;
    boolean cacheEnable = false;

    public RestRequest()
    {
        this.payload = null;
    }

    public int getMethod()
    {
        return method;
    }

    public PAYLOAD getPayload()
    {
        return payload;
    }

    public int getRetryAttempts()
    {
        return retryAttempts;
    }

    public Long getTimeout()
    {
        return timeout;
    }

    public abstract String getUrl();

    public boolean isCacheEnable()
    {
        return cacheEnable;
    }

    /*
        type used by the mapper to serialize the payload
    */
    public abstract Class<PAYLOAD> getPayLoadType();

    public void setCacheEnable(boolean cacheEnable)
    {
        this.cacheEnable = cacheEnable;
    }

    public void setMethod(int method)
    {
        this.method = method;
    }

    public void setPayload(PAYLOAD payload)
    {
        this.payload = payload;
    }

    public void setRetryAttempts(int retryAttempts)
    {
        this.retryAttempts = retryAttempts;
    }

    public void setTimeout(long timeout)
    {
        this.timeout = timeout;
    }
}
