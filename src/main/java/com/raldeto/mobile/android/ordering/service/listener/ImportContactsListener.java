/*
 * Converts the result of a contacts import call into bus events. onFail posts
 * ImportContactsFailEvent with the server error. onSuccess posts ImportContactsSuccessEvent with
 * the parsed ImportContactResponse and the header map.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.ImportContactsFailEvent;
import com.raldeto.mobile.android.ordering.event.network.ImportContactsSuccessEvent;
import com.raldeto.mobile.android.ordering.model.response.ImportContactResponse;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

public class ImportContactsListener extends ResponseListenerWrapper<ImportContactResponse> {
    /**
     * getName() yields the fully qualified class name, so the tag stays correct if the class is
     * renamed or moved.
     */
    public static final String TAG = ImportContactsListener.class.getName();

    public ImportContactsListener(HlMainApplication context, Class<ImportContactResponse> clazz) {
        super(clazz);
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse defaultErrorResponse) {
        this.context.getEventBus().post(new ImportContactsFailEvent(defaultErrorResponse));
    }

    String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void onSuccess(ImportContactResponse importContactResponse, Map<String, String> headers) {
        // Nothing is copied or filtered; subscribers receive the same response object and header
        // map the base class passed in.
        this.context.getEventBus().post(new ImportContactsSuccessEvent(importContactResponse, headers));
    }
}
