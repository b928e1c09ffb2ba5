/*
 * Relays the server-info call's result onto the application event bus. A success carries the
 * ServerInfoResp and headers, and a failure is wrapped in a fail event type it shares with another
 * call.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.NutritionClubsResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.ServerInfoResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.response.ServerInfoResp;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

public class ServerInfoListener extends ResponseListenerWrapper<ServerInfoResp> {

    public static final String TAG = ServerInfoListener.class.getName();

    boolean isCheckout;

    /**
     * The context must be non-null, because both callbacks and the inherited Splunk reporting post
     * through its event bus.
     */
    public ServerInfoListener(HlMainApplication context, Class<ServerInfoResp> responseType) {
        super(responseType);
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse errorResp) {
        // Failures are posted as NutritionClubsResponseFailEvent, so code that handles server-info
        // errors has to subscribe to that type.
        this.context.getEventBus().post(new NutritionClubsResponseFailEvent(errorResp));
    }

    @Override
    public void onSuccess(ServerInfoResp response, Map<String, String> headers) {
        // A success forwards both the body and the response headers.
        this.context.getEventBus().post(new ServerInfoResponseSuccessEvent(response, headers));
    }
}
