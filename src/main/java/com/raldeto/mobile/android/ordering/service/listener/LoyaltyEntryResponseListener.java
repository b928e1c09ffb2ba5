/*
 * Forwards the boolean-style result of a loyalty-entry request to the application event bus, as
 * either LoyaltyEntryResponseFailEvent or LoyaltyEntryResponseSuccessEvent.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.LoyaltyEntryResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.LoyaltyEntryResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.CommonBooleanResp;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

public class LoyaltyEntryResponseListener extends ResponseListenerWrapper<CommonBooleanResp> {
    private static final String TAG =
            LoyaltyEntryResponseListener.class.getName();
    /**
     * Unlike the other listeners, this one keeps its own application reference, which both
     * callbacks read. Being final, it is assigned once in the constructor and cannot be replaced
     * afterwards.
     */
    private final HlMainApplication context;

    public LoyaltyEntryResponseListener(final HlMainApplication context,
                                        final Class<CommonBooleanResp> clazz) {
        super(clazz);
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse defaultErrorResponse) {
        this.context.getEventBus().post(new LoyaltyEntryResponseFailEvent(defaultErrorResponse));
    }

    @Override
    public void onSuccess(CommonBooleanResp cannadianStoresResp, Map<String, String> headers) {
        // The response, named cannadianStoresResp here, and the header map go into the event
        // unchanged.
        this.context.getEventBus().post(new LoyaltyEntryResponseSuccessEvent(cannadianStoresResp, headers));
    }
}
