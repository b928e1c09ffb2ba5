/*
 * Publishes the outcome of a push-installation request on the event bus and attaches a
 * caller-supplied token to successes. The caller stores the token with setToken before the
 * response arrives. onSuccess reads it and posts it with the response in
 * InstallPushResponseSuccessEvent, leaving out the header map. Failures post
 * InstallPushResponseFailEvent, which PaymentLogListener and RegisterDeviceListener also post.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.InstallPushResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.InstallPushResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.response.RegisterInstallResp;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

public class InstallPushNotificationListener extends ResponseListenerWrapper<RegisterInstallResp> {
    public static final String TAG = "com.raldeto.mobile.android.ordering.service.listener.InstallPushNotificationListener";

    public InstallPushNotificationListener(HlMainApplication context,Class<RegisterInstallResp> clazz) {
        super(clazz);
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse defaultErrorResponse) {
        this.context.getEventBus().post(new InstallPushResponseFailEvent(defaultErrorResponse));
    }

    /**
     * If setToken is never called, this stays null and the success event carries a null token.
     */
    String token;
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void onSuccess(RegisterInstallResp registerResp, Map<String, String> headers) {
        // The token is read when the response arrives, not when the request was made. A setToken
        // call in between changes what subscribers receive.
        this.context.getEventBus().post(new InstallPushResponseSuccessEvent(registerResp, this.token));
    }
}
