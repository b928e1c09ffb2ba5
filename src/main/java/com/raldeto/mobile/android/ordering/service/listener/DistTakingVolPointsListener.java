/*
 * Publishes the outcome of a DistTakingVolPointsResp request on the application event bus. onFail
 * wraps the error in DistTakingRespResponseFailEvent. onSuccess wraps the parsed response and its
 * result map in DistTakingVolPointsResponseSuccessEvent.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.DistTakingRespResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.DistTakingVolPointsResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.response.DistTakingVolPointsResp;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

public class DistTakingVolPointsListener extends ResponseListenerWrapper<DistTakingVolPointsResp> {

    public static final String TAG = DistTakingVolPointsListener.class.getName();

    /**
     * context must be non-null, because both callbacks call getEventBus() on it. With a null
     * context, either callback throws NullPointerException when the response arrives.
     */
    public DistTakingVolPointsListener(HlMainApplication context, Class<DistTakingVolPointsResp> clazz) {
        super(clazz);
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse defaultErrorResponse) {
        this.context.getEventBus().post(new DistTakingRespResponseFailEvent
                (defaultErrorResponse));
    }

    @Override
    public void onSuccess(DistTakingVolPointsResp response, Map<String, String> resultBundle) {
        this.context.getEventBus().post(new DistTakingVolPointsResponseSuccessEvent
                (response,resultBundle));
    }
}
