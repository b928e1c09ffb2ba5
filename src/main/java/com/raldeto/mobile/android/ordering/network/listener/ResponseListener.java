/*
 * Turns raw network results into typed callbacks. Subclasses supply onSuccess and onFail. The
 * transport calls getSuccessListener for a body with its headers and getErrorListener for a Volley
 * error. The success path normalizes the body text, parses it with the injected Mapper into
 * responseTypeClass, and reports a parse failure through onFail. The error path reduces each
 * VolleyError to a DefaultErrorResponse by timeout, connection failure, parsed error body or
 * status code. setMapper must be called before either listener runs, since both parse through the
 * mapper.
 */
package com.raldeto.mobile.android.ordering.network.listener;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.raldeto.mobile.android.ordering.network.mapper.Mapper;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

import okhttp3.Headers;

public abstract class ResponseListener<RESPONSE> {

    public static final String ERROR_TIME_OUT = "com.android.volley.TimeoutError";

    public static final int STATUS_AUTH_FAILURE = 401;

    public static final int STATUS_AUTH_FAILURE_403 = 403;

    public static final String TAG = ResponseListener.class.getName();

    protected Mapper mapper;

    /**
     * This is the target type for readValue; when it is Void, a body that parses to null still
     * counts as success.
     */
    protected Class<RESPONSE> responseTypeClass;

    /**
     * Only callers use this, through the getter and setter; neither listener reads it.
     */
    Map<String, String> respHeaders;

    private InternalResponseListener successListener;

    Response.ErrorListener errorListener;

    public ResponseListener(Class<RESPONSE> responseTypeClass) {
        this.responseTypeClass = responseTypeClass;
        this.successListener = new InternalResponseListener() {


            @Override
            public void onResponse(String s, Headers response) {
                RESPONSE responseModel = null;
                if (s != null) {
                    // Bare JSON booleans and arrays are wrapped in an object so the mapper always
                    // receives an object, e.g. true becomes {"success":true} and [1,2] becomes
                    // {"array":[1,2]}; the response type needs a matching field to receive the
                    // value.
                    if (s.equals("true") || s.equals("false")) {
                        s = "{\"success\":" + s + "}";
                    }
                    if(s.startsWith("[")) {
                        s="{\"array\":"+s+"}";
                    }
                    // A literal null body is reported as success with a null model, and parsing is
                    // skipped.
                    if (s.equals("null")) {
                        onSuccess(responseModel, null);
                        onSuccessHead(responseModel, response);
                        return;
                    }

                    // Parse exceptions are caught here so a bad body reaches the null check below
                    // instead of escaping the callback.
                    try {
                        responseModel = (RESPONSE) mapper.readValue(s, responseTypeClass);
                    } catch (Exception e) {
                        Log.e(TAG, "error parsing in 200 status");
                        e.printStackTrace();
                    }

                    // onSuccess always gets a null header map; headers reach subclasses only
                    // through onSuccessHead.
                    if (responseModel == null && !Void.class.isAssignableFrom(responseTypeClass)) {
                        DefaultErrorResponse error = new DefaultErrorResponse("000000000", "Error parsing response");
                        onFail(error);
                    } else {
                        onSuccess(responseModel, null);
                        onSuccessHead(responseModel, response);
                    }
                } else {
                    // A null body notifies only onSuccessHead, never onSuccess or onFail.
                    onSuccessHead(responseModel, response);
                }
            }
        };

        this.errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                DefaultErrorResponse defaultErrorResponse = null;
                // Throwable.toString yields only the class name when there is no message, so this
                // matches only a TimeoutError that has no message.
                if (error.toString().equals(ERROR_TIME_OUT)) {
                    defaultErrorResponse = new DefaultErrorResponse("000000002", "TimeoutError");
                } else {

                    if (error.toString().contains("java.net.ConnectException")) {

                        defaultErrorResponse = new DefaultErrorResponse("000000011", "Network Error");
                    } else {
                        // The error body is tried first. The status code is used only when the
                        // mapper gives null or an error without a code, e.g. an unparseable 403
                        // body becomes AuthFailureError.
                        if (error.networkResponse != null && error.networkResponse.data != null) {

                            String errHtml = new String(error.networkResponse.data);
                            defaultErrorResponse = mapper.readErrorValue(errHtml);
                            if (defaultErrorResponse == null || defaultErrorResponse.getCode() == null) {
                                int responseCode = error.networkResponse.statusCode;
                                // Maps to an auth failure
                                if (responseCode == STATUS_AUTH_FAILURE || responseCode == STATUS_AUTH_FAILURE_403) {
                                    defaultErrorResponse = new DefaultErrorResponse("000000001", "AuthFailureError");
                                } else {
                                    defaultErrorResponse = new DefaultErrorResponse("000000000", error.getMessage());
                                }
                            }

                        } else {
                            // Without a response body, the cause's localized message is preferred
                            // over the error's own message.
                            if (error.getCause() != null && error.getCause().getLocalizedMessage() != null) {
                                defaultErrorResponse = new DefaultErrorResponse("000000009", error.getCause().getLocalizedMessage());
                            } else {
                                defaultErrorResponse = new DefaultErrorResponse("000000009", error.getMessage());
                            }
                            if (defaultErrorResponse.getMessage() != null) {
                                Log.e(TAG, defaultErrorResponse.getMessage());
                            }
                        }
                    }
                }
                onFail(defaultErrorResponse);
            }
        };
    }

    /**
     * This is a no-op hook; override it to read the raw okhttp Headers after a successful
     * response.
     */
    public void onSuccessHead(RESPONSE responseModel, Headers headResponse) {
    }

    public abstract void onSuccess(RESPONSE responseModel, Map<String, String> headResponse);

    public abstract void onFail(DefaultErrorResponse error);

    public Response.ErrorListener getErrorListener() {
        return errorListener;
    }



    public Map<String, String> getRespHeaders() {
        return respHeaders;
    }

    public void setMapper(Mapper mapper) {
        this.mapper = mapper;
    }

    public void setRespHeaders(Map<String, String> respHeaders) {
        this.respHeaders = respHeaders;
    }

    public InternalResponseListener getSuccessListener() {
        return successListener;
    }

    public interface InternalResponseListener {
        public void onResponse(String response, Headers headResponse);
    }


}
