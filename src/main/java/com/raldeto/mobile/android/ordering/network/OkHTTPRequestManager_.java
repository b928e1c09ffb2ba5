/*
 * Runs RestRequest objects over OkHttp and reports results in Volley's terms. executeRequest maps
 * the method code, URL, header map and mapper-written payload onto an okhttp3 Request. It picks
 * the shared client or one with the request's own timeout, then enqueues the call through
 * OkHttpCallbackMonitor. OkHttpResponseListener passes body text and headers to the success
 * listener, or wraps failures and non-2xx replies in a VolleyError.
 */
package com.raldeto.mobile.android.ordering.network;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.raldeto.mobile.android.ordering.network.listener.ResponseListener;
import com.raldeto.mobile.android.ordering.network.mapper.JsonMapper;
import com.raldeto.mobile.android.ordering.network.mapper.Mapper;

import monitoring.OkHttpCallbackMonitor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHTTPRequestManager_ implements RequestManager
{

    private static OkHTTPRequestManager_ instance;
    private static String splunkProdServer = "logserver.example";
    private Headers.Builder headerBuilder;
    private Context context;
    private OkHttpClient client;

    private OkHTTPRequestManager_(Context context)
    {
        // Every timeout defaults to 10000 ms from RequestManager, and host names are checked by
        // delegating to the platform's default HttpsURLConnection verifier.
        client = new OkHttpClient.Builder()
          .connectTimeout(DEFAULT_CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
          .readTimeout(DEFAULT_READTIMEOUT, TimeUnit.MILLISECONDS)
          .writeTimeout(DEFAULT_WRITETIMEOUT, TimeUnit.MILLISECONDS).hostnameVerifier(new HostnameVerifier()
            {
                @Override
                public boolean verify(String hostname, javax.net.ssl.SSLSession session)
                {
                    HostnameVerifier hv =
                      HttpsURLConnection.getDefaultHostnameVerifier();
                    return hv.verify(hostname, session);
                }

            }).build();
        this.context = context;
    }

    /**
     * Creates the instance on the first call and keeps that call's Context; later calls return the
     * same instance whatever Context they pass.
     */
    public static OkHTTPRequestManager_ getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new OkHTTPRequestManager_(context);
        }
        return instance;
    }

    @Override
    public <RESPONSE> void executeRequest(RestRequest request, ResponseListener<RESPONSE> responseListener, Map<String, String> headers)
    {
        // JSON, the callers' mapper, so bodies are sent and answers read as with the full form.
        executeRequest(request, responseListener, headers, null, new JsonMapper());
    }

    @Override
    public <RESPONSE> void executeRequest(RestRequest request, ResponseListener<RESPONSE> responseListener, Map<String, String> headers, String tag, Mapper mapper)
    {
        // headers must be non-null, since getHeaders(Map) iterates it and hands each key and value
        // to Headers.Builder.add.
        Request.Builder requestBuilder = new Request.Builder()
          .url(request.getUrl())
          .headers(this.getHeaders(headers));

        //creating client for new timeout
        OkHttpClient requestClient = client;
        // The boxed Long values are compared by reference, so a fresh RestRequest holding the
        // shared default object keeps the base client. After setTimeout, a client derived with
        // newBuilder applies the value to connect, read and write; setTimeout(30000), for example,
        // gives 30-second limits for that call only.
        if (request.getTimeout() != DEFAULT_CONNECTION_TIMEOUT)
        {
            requestClient = client.newBuilder()
              .connectTimeout(request.getTimeout(), TimeUnit.MILLISECONDS)
              .readTimeout(request.getTimeout(), TimeUnit.MILLISECONDS)
              .writeTimeout(request.getTimeout(), TimeUnit.MILLISECONDS)
              .build();
        }

        // method codes follow Volley's Request.Method: 1 = POST, 2 = PUT, 3 = DELETE, 4 = HEAD, 7 = PATCH
        if (mapper != null)
        {
            // MediaType.parse returns null for an unparseable string, so getContentType must yield
            // a valid media type or the toString call below throws.
            MediaType mediaType = MediaType.parse(mapper.getContentType());
            requestBuilder.addHeader("ContentType", mediaType.toString());
            responseListener.setMapper(mapper);

            // Only POST, PUT and PATCH get a body, and only when a mapper is given; with a null
            // mapper these codes set no method, so the builder's default GET goes out.
            if (request.getMethod() == 1 || request.getMethod() == 2
              || request.getMethod() == 7)
            {

                RequestBody requestBody = null;
                if (request.getPayload() != null)
                {
                    String body = mapper.write(request.getPayload(), request.getPayLoadType());
                    requestBody = RequestBody.create(mediaType, body);
                }
                else
                {
                    // A missing payload still sends an empty JSON object, so a POST with no
                    // payload carries the body {} rather than none.
                    requestBody = RequestBody.create(mediaType, "{}");
                }

                if (request.getMethod() == 1)
                {
                    requestBuilder.post(requestBody);
                }
                else if (request.getMethod() == 2)
                {
                    requestBuilder.put(requestBody);
                }
                else
                {
                    requestBuilder.patch(requestBody);
                }

            }
        }

        // HEAD and DELETE are set whether or not a mapper was given, and DELETE carries no body;
        // code 0, RestRequest's default, leaves the builder on GET.
        if (request.getMethod() == 4)
        {
            requestBuilder.head();
        }

        if (request.getMethod() == 3)
        {
            requestBuilder.delete();
        }

        Request okRequest = requestBuilder.build();
        OkHttpCallbackMonitor
          .enqueue(requestClient.newCall(okRequest), new OkHttpResponseListener(responseListener, request.getMethod()));
    }

    /**
     * Flattens okhttp3 Headers into a map for Volley's NetworkResponse; Headers.get returns the
     * last value of a name, so a repeated header keeps only its last value.
     */
    private Map<String, String> getHeaders(Headers ow)
    {
        Map<String, String>
          headers = new HashMap<>();
        if (ow != null)
        {
            Set<String> hms = ow.names();
            for (String key : hms)
                headers.put(key, ow.get(key));
        }
        return headers;
    }

    /**
     * Replaces the shared headerBuilder field on every call, so the result holds only this call's
     * entries.
     */
    private Headers getHeaders(Map<String, String> headers)
    {
        headerBuilder = new Headers.Builder();
        for (String key : headers.keySet())
        {
            headerBuilder.add(key, headers.get(key));
        }

        return headerBuilder.build();
    }

    /**
     * Bridges OkHttp's Callback to the ResponseListener; each callback is bracketed by
     * OkHttpCallbackMonitor enter and exit calls, with the exit in a finally block so it runs even
     * when a listener throws.
     */
    protected class OkHttpResponseListener<RESPONSE> implements Callback
    {

        private ResponseListener responseListener;
        int requetMethod;

        public OkHttpResponseListener(ResponseListener<RESPONSE> alacartantResponseListener, int method)
        {
            this.responseListener = alacartantResponseListener;
            requetMethod = method;
        }

        @Override
        public void onFailure(Call call, IOException e)
        {
            OkHttpCallbackMonitor.onFailureEnter(call, e);
            try
            {
                // An IOException, such as a connect timeout, is wrapped so error listeners get a
                // VolleyError from either manager.
                VolleyError error = new VolleyError(e);
                responseListener.getErrorListener().onErrorResponse(error);
            }
            finally
            {
                OkHttpCallbackMonitor.onFailureExit();
            }

        }

        @Override
        public void onResponse(Call call, Response response)
        {
            OkHttpCallbackMonitor.onResponseEnter(call, response);

            ResponseBody body = null;
            try
            {

                // isSuccessful covers codes 200 to 299; a 404, for example, reaches the error
                // listener as a VolleyError whose NetworkResponse holds the status, raw body bytes
                // and headers.
                if (response.isSuccessful())
                {
                    body = response.body();
                    // HEAD responses carry no body
                    if (requetMethod == 4)
                    {
                        responseListener.getSuccessListener().onResponse(null, response.headers());
                    }
                    else
                    {
                        responseListener.getSuccessListener().onResponse(body.string(), response.headers());
                    }
                }
                else
                {
                    body = response.body();
                    NetworkResponse networkResponse = new NetworkResponse(response.code(), body.bytes(), getHeaders(response.headers()), true);
                    VolleyError error = new VolleyError(networkResponse);
                    responseListener.getErrorListener().onErrorResponse(error);
                }
            }
            catch (Exception ex)
            {
                // Any exception in the try block, including one thrown by reading the body or by
                // the success listener itself, goes to the error listener instead of escaping the
                // callback.
                VolleyError error = new VolleyError(ex);
                responseListener.getErrorListener().onErrorResponse(error);
            }
            finally
            {
                // The body is closed once here whether or not a branch read it, as with HEAD.
                if (body != null)
                {
                    body.close();
                }

                OkHttpCallbackMonitor.onResponseExit();
            }
        }
    }
}
