/*
 * Posts the result of the SearchDsPm call, whose body is a Contact, to the application event bus.
 * Failures go out as ContactResponseFailEvent and successes as SearchDsPmResponseSuccessEvent
 * together with the headers.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.ContactResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.SearchDsPmResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.contact.Contact;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

public class SearchDsPmListener extends ResponseListenerWrapper<Contact>{

    public static final String TAG = SearchDsPmListener.class.getName();

    /**
     * The context must be set here, because both callbacks and the inherited setApiError post
     * through it.
     */
    public SearchDsPmListener(HlMainApplication context, Class<Contact> responseType) {
        super(responseType);
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse errorResp) {
        // Failures use the shared ContactResponseFailEvent type rather than a search-specific one,
        // so every subscriber of that event also receives these failures.
        this.context.getEventBus().post(new ContactResponseFailEvent(errorResp));
    }

    @Override
    public void onSuccess(Contact contact, Map<String, String> headers) {
        this.context.getEventBus().post(new SearchDsPmResponseSuccessEvent(contact, headers));
    }
}
