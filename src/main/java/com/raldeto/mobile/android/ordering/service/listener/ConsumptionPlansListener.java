/*
 * Turns the outcome of a consumption plans request into events on the application's event bus. A
 * failure posts a fail event wrapping the error response; a success posts a success event carrying
 * the parsed body and the response headers, so subscribers can read both.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.ConsumptionPlansResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.ConsumptionPlansResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.response.ConsumptionPlansResp;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

/**
 * Relays the outcome of the consumption plans call as bus events, which the plans manager stores.
 */
public class ConsumptionPlansListener extends ResponseListenerWrapper<ConsumptionPlansResp> {

    public static final String TAG = ConsumptionPlansListener.class.getName();

    public ConsumptionPlansListener(HlMainApplication context, Class<ConsumptionPlansResp> clazz) {
        super(clazz);
        // The context field comes from the wrapper and must be set here, since both callbacks post
        // through it.
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse defaultErrorResponse) {
        this.context.getEventBus().post(new ConsumptionPlansResponseFailEvent(defaultErrorResponse));
    }

    @Override
    public void onSuccess(ConsumptionPlansResp response, Map<String, String> headers) {
        this.context.getEventBus().post(new ConsumptionPlansResponseSuccessEvent(response, headers));
    }
}
