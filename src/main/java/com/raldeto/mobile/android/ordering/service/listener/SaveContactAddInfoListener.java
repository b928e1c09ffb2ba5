/*
 * Relays the outcome of the SaveContactAddInfo call onto the application event bus. A failure is
 * wrapped in SaveContactAddInfoResponseFailEvent and a success in
 * SaveContactAddInfoResponseSuccessEvent, so subscribers get the result without touching the
 * network layer.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.SaveContactAddInfoResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.SaveContactAddInfoResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.response.SaveContactAddInfoResp;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

public class SaveContactAddInfoListener extends ResponseListenerWrapper<SaveContactAddInfoResp> {

    public static final String TAG = SaveContactAddInfoListener.class.getName();

    /**
     * The context must be non-null, because both callbacks and the inherited Splunk reporting post
     * through its event bus.
     */
    public SaveContactAddInfoListener(HlMainApplication context, Class<SaveContactAddInfoResp> responseType) {
        super(responseType);
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse errorResp) {
        this.context.getEventBus().post(new SaveContactAddInfoResponseFailEvent(errorResp));
    }

    @Override
    public void onSuccess(SaveContactAddInfoResp response, Map<String, String> headers) {
        // Response headers are dropped here, and the success event gets null in their place.
        this.context.getEventBus().post(new SaveContactAddInfoResponseSuccessEvent(response, null));
    }
}
