/*
 * Relays the session-expired call's result to the application event bus. Both fail and success
 * events are tagged with the id this listener holds, so subscribers can match them to a request.
 * Separately, sendSplunkLog posts a user-session log entry to Splunk through the same bus,
 * independent of the network callbacks.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.SessionExpiredResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.SessionExpiredResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.SplunkLogRequestEvent;
import com.raldeto.mobile.android.ordering.manager.splunk.SplunkLogRequestModelWrapper;
import com.raldeto.mobile.android.ordering.manager.splunk.UserSessionSplunkLogRequestModelWrapper;
import com.raldeto.mobile.android.ordering.model.wrapper.SessionExpiredRespWrapper;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

public class SessionExpiredListener extends ResponseListenerWrapper<SessionExpiredRespWrapper> {

    public static final String TAG = SessionExpiredListener.class.getName();

    /**
     * The callbacks read id when they run, not at construction, so calling setId after creation
     * changes which id the events carry. In this class, token is only stored and returned.
     */
    String id, token;

    /**
     * With this constructor id stays null until setId is called, so events posted before then
     * carry a null id.
     */
    public SessionExpiredListener(HlMainApplication context, Class<SessionExpiredRespWrapper> responseType) {
        super(responseType);
        this.context = context;
    }

    /**
     * Use this constructor when subscribers need the id echoed back in the fail or success event.
     */
    public SessionExpiredListener(HlMainApplication context, Class<SessionExpiredRespWrapper> responseType, String id) {
        super(responseType);
        this.context = context;
        this.id = id;
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void onFail(DefaultErrorResponse errorResp) {
        this.context.getEventBus().post(new SessionExpiredResponseFailEvent(errorResp, id));
    }

    @Override
    public void onSuccess(SessionExpiredRespWrapper response, Map<String, String> headers) {
        this.context.getEventBus().post(new SessionExpiredResponseSuccessEvent(response, headers, id));
    }
    /**
     * The log type is fixed, and message and exit come from the caller. The remaining four
     * arguments are passed as empty strings.
     */
    public void sendSplunkLog(String message, String exit) {
        SplunkLogRequestModelWrapper userSessionLogSplunkModelWrapper = new UserSessionSplunkLogRequestModelWrapper(context, "POSNativeUserSessionLog", message, exit, "", "", "", "");
        context.getEventBus().post(new SplunkLogRequestEvent(userSessionLogSplunkModelWrapper.getModel()));
    }
}
