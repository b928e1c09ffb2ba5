/*
 * Turns each checkout profit answer into one bus event: the error body in a
 * CalcProfitOnLineResponseFailEvent, or the parsed CalcProfitResp with its headers in a
 * CalcProfitOnLineResponseSuccessEvent.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.CalcProfitOnLineResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.CalcProfitOnLineResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.response.CalcProfitResp;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

/**
 * Relays the outcome of the profit call made during checkout as bus events, apart from the
 * receipt upload's profit calls (CalculateProfitListener).
 */
public class CalculateProfitOnLineListener extends ResponseListenerWrapper<CalcProfitResp> {

    public static final String TAG = CalculateProfitOnLineListener.class.getName();

    /**
     * Takes no receipt, so neither event says which request it answers; a subscriber with two
     * profit calls in flight cannot tell their answers apart from the event alone.
     */
    public CalculateProfitOnLineListener(HlMainApplication context, Class<CalcProfitResp> clazz) {
        super(clazz);
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse defaultErrorResponse) {
        this.context.getEventBus().post(new CalcProfitOnLineResponseFailEvent(defaultErrorResponse));
    }

    @Override
    public void onSuccess(CalcProfitResp response, Map<String, String> headers) {
        // Headers arrive as a name-to-value map and are passed on as they are.
        this.context.getEventBus().post(new CalcProfitOnLineResponseSuccessEvent(response, headers));
    }
}
