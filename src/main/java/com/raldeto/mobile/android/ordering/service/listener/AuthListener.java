/*
 * Hands the sign-in answer to the event bus unchanged: an error body goes out in an
 * AuthResponseFailEvent, and a parsed AuthResp goes out with the response headers in an
 * AuthResponseSuccessEvent.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.AuthResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.AuthResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.response.AuthResp;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

/**
 * Relays the outcome of the sign-in call as bus events; the sign-in screens store the user and tokens.
 */
public class AuthListener extends ResponseListenerWrapper<AuthResp> {

    /**
     * getName gives the package-qualified name, ending in .service.listener.AuthListener.
     */
    public static final String TAG = AuthListener.class.getName();

    public AuthListener(HlMainApplication context, Class<AuthResp> clazz) {
        super(clazz);
        // context is set here, not in super, and both callbacks reach the event bus through it.
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse defaultErrorResponse) {
        this.context.getEventBus().post(new AuthResponseFailEvent(defaultErrorResponse));
    }

    @Override
    public void onSuccess(AuthResp response, Map<String, String> headers) {
        this.context.getEventBus().post(new AuthResponseSuccessEvent(response, headers));
    }
}
