/*
 * Posts a CatalogResponseFailEvent with the error body on failure, and on success a
 * CatalogResponseSuccessEvent holding the parsed catalog and the raw response headers.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.CatalogResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.CatalogResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.response.CatalogResp;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

import okhttp3.Headers;

/**
 * Relays the catalog call outcome. Success is reported from onSuccessHead, with the response
 * headers, not from onSuccess.
 */
public class CatalogListener extends ResponseListenerWrapper<CatalogResp> {

    public static final String TAG = CatalogListener.class.getName();

    public CatalogListener(HlMainApplication context, Class<CatalogResp> clazz) {
        super(clazz);
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse defaultErrorResponse) {
        this.context.getEventBus().post(new CatalogResponseFailEvent(defaultErrorResponse));
    }

    /**
     * Left empty so the success event comes only from onSuccessHead; posting here as well would
     * give subscribers a second event whenever both callbacks run.
     */
    @Override
    public void onSuccess(CatalogResp catalogResp, Map<String, String> headers) {
    }

    @Override
    public void onSuccessHead(CatalogResp catalogResp, Headers headerMap) {
        // okhttp3 Headers, unlike the Map given to onSuccess, keep every value of a header name
        // that appears more than once.
        this.context.getEventBus().post(new CatalogResponseSuccessEvent(catalogResp, headerMap));
    }
}
