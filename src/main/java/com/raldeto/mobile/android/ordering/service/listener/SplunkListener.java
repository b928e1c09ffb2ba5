/*
 * Listener for the Splunk logging call itself. It ignores both success and failure, and it posts
 * nothing to the bus.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.model.response.SplunkResp;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

public class SplunkListener extends ResponseListenerWrapper<SplunkResp> {

    public static final String TAG = SplunkListener.class.getName();

    /**
     * The context is stored as every listener does, though none of the overrides below post
     * through it.
     */
    public SplunkListener(HlMainApplication context, Class<SplunkResp> responseType) {
        super(responseType);
        this.context = context;
    }

    /**
     * Both callbacks are empty, so a Splunk send produces no event either way it ends.
     */
    @Override
    public void onFail(DefaultErrorResponse errorResp) {
    }

    @Override
    public void onSuccess(SplunkResp response, Map<String, String> headers) {
    }

    // Splunk requests do not report their own errors to Splunk.
    @Override
    public void setApiError(int statusCode, String endPoit) {
    }
}
