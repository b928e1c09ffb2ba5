package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.CommonFailEvent;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

/**
 * Listener of the call that sends the new order of the plans. The order is already stored on the
 * phone, so only a failure is reported, as a common error.
 */
public class ConsumptionPlansReorderListener extends ResponseListenerWrapper<Void> {

    public static final String TAG = ConsumptionPlansReorderListener.class.getName();

    public ConsumptionPlansReorderListener(Class<Void> clazz, HlMainApplication context) {
        super(clazz);
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse defaultErrorResponse) {
        this.context.getEventBus().post(new CommonFailEvent(defaultErrorResponse));
    }

    @Override
    public void onSuccess(Void response, Map<String, String> headers) {
    }
}
