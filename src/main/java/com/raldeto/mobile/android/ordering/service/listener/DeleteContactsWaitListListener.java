/*
 * Turns the result of a wait-list contact deletion into bus events. The call has no response body
 * (Void). Failures post DeleteContactsWaitListResponseFailEvent carrying the server error, and
 * successes post DeleteContactWaitListResponseSuccessEvent.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.DeleteContactWaitListResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.DeleteContactsWaitListResponseFailEvent;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

public class DeleteContactsWaitListListener extends ResponseListenerWrapper<Void> {
    public static final String TAG = "com.raldeto.mobile.android.ordering.service.listener.DeleteContactsWaitListListener";

    public DeleteContactsWaitListListener(HlMainApplication context, Class<Void> clazz) {
        super(clazz);
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse defaultErrorResponse) {
        this.context.getEventBus().post(new DeleteContactsWaitListResponseFailEvent(defaultErrorResponse));
    }

    @Override
    public void onSuccess(Void response, Map<String, String> bundle) {

        // With the Void type argument the response parameter can only be null. Any data
        // subscribers get from the reply comes from the bundle map.
        this.context.getEventBus().post(new DeleteContactWaitListResponseSuccessEvent(response, bundle));
    }
}
