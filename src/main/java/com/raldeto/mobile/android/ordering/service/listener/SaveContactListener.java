/*
 * Relays the outcome of the save-contact call onto the application event bus. A failure becomes
 * SaveContactResponseFailEvent carrying the error, and a success becomes
 * SaveContactResponseSuccessEvent carrying the SaveContactResp.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.SaveContactResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.SaveContactResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.response.SaveContactResp;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

public class SaveContactListener extends ResponseListenerWrapper<SaveContactResp> {

    public static final String TAG = SaveContactListener.class.getName();

    /**
     * The context must be non-null, because both callbacks and the inherited setApiError post
     * through its event bus.
     */
    public SaveContactListener(HlMainApplication context, Class<SaveContactResp> responseType) {
        super(responseType);
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse errorResp) {
        this.context.getEventBus().post(new SaveContactResponseFailEvent(errorResp));
    }

    @Override
    public void onSuccess(SaveContactResp response, Map<String, String> headers) {
        // Headers are not forwarded, and the event is built with null instead.
        this.context.getEventBus().post(new SaveContactResponseSuccessEvent(response, null));
    }
}
