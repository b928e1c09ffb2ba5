/*
 * Delivers the result of a profile-flags request to the application event bus. Errors become
 * ProfileFlagsResponseFailEvent. The parsed ProfileFlagsResp, along with the response header map,
 * becomes ProfileFlagsResponseSuccessEvent, for whichever screens subscribe to those event types.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.ProfileFlagsResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.ProfileFlagsResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.response.ProfileFlagsResp;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

public class ProfileFlagsListener extends ResponseListenerWrapper<ProfileFlagsResp> {
    public static final String TAG = "com.raldeto.mobile.android.ordering.service.listener.ProfileFlagsListener";

    /**
     * The application object must be set before the request completes. Both callbacks dereference
     * it to get the event bus.
     */
    public ProfileFlagsListener(HlMainApplication context, Class<ProfileFlagsResp> clazz) {
        super(clazz);
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse defaultErrorResponse) {
        this.context.getEventBus().post(new ProfileFlagsResponseFailEvent(defaultErrorResponse));
    }

    String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void onSuccess(ProfileFlagsResp profileFlagsResp, Map<String, String> headers) {
        // Nothing is filtered or copied; subscribers receive the same response object and map
        // instance the base class passed in.
        this.context.getEventBus().post(new ProfileFlagsResponseSuccessEvent(profileFlagsResp, headers));
    }
}
