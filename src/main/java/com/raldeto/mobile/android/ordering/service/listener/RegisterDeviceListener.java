/*
 * Handles the result of a device-registration request. Success unwraps the
 * RegisterDeciiveRespWrapper with getData() and posts only that payload in
 * RegisterDeviceResponseSuccessEvent. Failure posts InstallPushResponseFailEvent, the type the
 * push-installation listener also posts.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.InstallPushResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.RegisterDeviceResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.wrapper.RegisterDeciiveRespWrapper;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

public class RegisterDeviceListener extends ResponseListenerWrapper<RegisterDeciiveRespWrapper> {
    public static final String TAG = "com.raldeto.mobile.android.ordering.service.listener.RegisterDeviceListener";

    public RegisterDeviceListener(HlMainApplication context, Class<RegisterDeciiveRespWrapper> clazz) {
        super(clazz);
        // This class declares no context field of its own, so super.context and this.context both
        // refer to the inherited field.
        super.context = context;
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse defaultErrorResponse) {
        this.context.getEventBus().post(new InstallPushResponseFailEvent(defaultErrorResponse));
    }

    @Override
    public void onSuccess(RegisterDeciiveRespWrapper isRedeemedTTC, Map<String, String> headers) {
        // getData() is called directly on the response, so a null wrapper throws
        // NullPointerException here before anything is posted. The header map is not forwarded.
        this.context.getEventBus().post(new RegisterDeviceResponseSuccessEvent(isRedeemedTTC.getData()));
    }
}
