/*
 * Relays the states lookup result onto the application event bus. A success posts
 * StateResponseSuccessEvent with the StatesResp, and a failure is posted under a catalog fail
 * event type.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.CatalogResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.StateResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.response.StatesResp;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

public class StateListener extends ResponseListenerWrapper<StatesResp> {

    public static final String TAG = StateListener.class.getName();

    /**
     * The context must be non-null, because both callbacks and the inherited setApiError post
     * through its event bus.
     */
    public StateListener(HlMainApplication context, Class<StatesResp> responseType) {
        super(responseType);
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse errorResp) {
        // Failures are posted as CatalogResponseFailEvent, so they reach that event's subscribers.
        this.context.getEventBus().post(new CatalogResponseFailEvent(errorResp));
    }

    @Override
    public void onSuccess(StatesResp response, Map<String, String> headers) {
        // Headers are not forwarded, and the event receives null in their place.
        this.context.getEventBus().post(new StateResponseSuccessEvent(response, null));
    }
}
