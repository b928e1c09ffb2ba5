package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.AuthLogoutResponseFailEvent;
import com.raldeto.mobile.android.ordering.model.CommonBooleanResp;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

/**
 * Listener of the server logout call. The app signs out locally whatever the answer, so only a
 * failure is reported on the bus.
 */
public class AuthLogoutListener extends ResponseListenerWrapper<CommonBooleanResp> {

    public static final String TAG = AuthLogoutListener.class.getName();

    public AuthLogoutListener(HlMainApplication context, Class<CommonBooleanResp> clazz) {
        super(clazz);
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse defaultErrorResponse) {
        this.context.getEventBus().post(new AuthLogoutResponseFailEvent(defaultErrorResponse));
    }

    @Override
    public void onSuccess(CommonBooleanResp response, Map<String, String> headers) {
    }
}
