/*
 * Adds Splunk error reporting to typed network response listeners. setApiError picks a log model
 * from the HTTP status and posts it as a SplunkLogRequestEvent on the application's event bus.
 * Subclasses supply the context and their own onFail and onSuccess handling, which usually turns
 * each result into a bus event.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.SplunkLogRequestEvent;
import com.raldeto.mobile.android.ordering.manager.splunk.APICallFailedSplunkLogRequestModelWrapper;
import com.raldeto.mobile.android.ordering.manager.splunk.APIError500SplunkLogRequestModelWrapper;
import com.raldeto.mobile.android.ordering.manager.splunk.SplunkLogRequestModelWrapper;
import com.raldeto.mobile.android.ordering.network.listener.ResponseListener;

/**
 * Response listener that reports API errors to Splunk.
 *
 */
public abstract class ResponseListenerWrapper<RESPONSE> extends ResponseListener<RESPONSE> {

    /**
     * This class never assigns it; each subclass constructor does. Both send methods dereference
     * it, so it must be set before setApiError runs.
     */
    HlMainApplication context;

    public ResponseListenerWrapper(Class<RESPONSE> responseType) {
        super(responseType);
    }

    /**
     * A status of 500 gets its own log model, and -1 is not reported at all. Any other code, such
     * as 404, becomes the string "404" and is sent as a generic call-failed log.
     */
    public void setApiError(int statusCode, String endPoint) {
        if (statusCode == 500) {
            sendError500SplunkLog(endPoint);
        } else if (statusCode != -1) {
            sendApiFailSplunkLog(Integer.toString(statusCode), endPoint);
        }
    }

    private void sendApiFailSplunkLog(String statusCode, String endPoint) {
        SplunkLogRequestModelWrapper apicallFailedSplunkLogModelWrapper = new APICallFailedSplunkLogRequestModelWrapper(context, statusCode, endPoint);
        context.getEventBus().post(new SplunkLogRequestEvent(apicallFailedSplunkLogModelWrapper.getModel()));
    }

    private void sendError500SplunkLog(String endPoint) {
        SplunkLogRequestModelWrapper error500SplunkLogModelWrapper = new APIError500SplunkLogRequestModelWrapper(context, "POSNativeAPIError500", endPoint);
        context.getEventBus().post(new SplunkLogRequestEvent(error500SplunkLogModelWrapper.getModel()));
    }

}
