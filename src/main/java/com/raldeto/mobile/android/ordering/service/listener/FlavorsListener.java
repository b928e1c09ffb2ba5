/*
 * Reports the result of a flavors request on the event bus. onFail posts FlavorsResponseFailEvent.
 * Success reaches subscribers only through onSuccessHead, which posts FlavorsResponseSuccessEvent
 * with the raw OkHttp Headers object rather than a string map.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.FlavorsResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.FlavorsResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.response.FlavorsResp;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

import okhttp3.Headers;

public class FlavorsListener extends ResponseListenerWrapper<FlavorsResp> {
    public static final String TAG = "com.raldeto.mobile.android.ordering.service.listener.FlavorsListener";

    public FlavorsListener(HlMainApplication context, Class<FlavorsResp> clazz) {
        super(clazz);
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse defaultErrorResponse) {
        this.context.getEventBus().post(new FlavorsResponseFailEvent(defaultErrorResponse));
    }

    @Override
    public void onSuccess(FlavorsResp flavorsResp, Map<String, String> headers) {
    }

    @Override
    public void onSuccessHead(FlavorsResp flavorsResp, Headers headerMap) {
        this.context.getEventBus().post(new FlavorsResponseSuccessEvent(flavorsResp,headerMap));
    }
}
