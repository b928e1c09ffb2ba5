package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.AuthRenewResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.AuthRenewResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.response.AuthResp;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

/**
 * Relays the outcome of the token renewal call as bus events. Both carry the uid of the requester
 * (a RequestManagerAuthWrapper or the TokenExpirationManager), which acts only on its own.
 */
public class AuthRenewListener extends ResponseListenerWrapper<AuthResp> {

    public static final String TAG = AuthRenewListener.class.getName();

    String uid;

    public AuthRenewListener(HlMainApplication context, Class<AuthResp> clazz, String uid) {
        super(clazz);
        this.context = context;
        this.uid = uid;
    }

    @Override
    public void onFail(DefaultErrorResponse defaultErrorResponse) {
        this.context.getEventBus().post(new AuthRenewResponseFailEvent(defaultErrorResponse, uid));
    }

    @Override
    public void onSuccess(AuthResp response, Map<String, String> headers) {
        this.context.getEventBus().post(new AuthRenewResponseSuccessEvent(response, headers, uid));
    }
}
