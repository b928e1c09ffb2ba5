/*
 * Wraps a log request model in one mutable field, which the constructor sets and the setter can
 * swap, so the model travels as a single event object.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.request.SplunkLogRequestModel;

public class SplunkLogRequestEvent {

    SplunkLogRequestModel requestModel;

    public SplunkLogRequestEvent(SplunkLogRequestModel requestModel) {
        this.requestModel = requestModel;
    }

    public SplunkLogRequestModel getRequestModel() {
        return requestModel;
    }

    public void setRequestModel(SplunkLogRequestModel requestModel) {
        this.requestModel = requestModel;
    }
}
