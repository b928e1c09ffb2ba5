/*
 * Relays the outcome of a contacts request onto the application event bus. Screens subscribe to
 * ContactsResponseFailEvent or ContactsResponseSuccessEvent instead of holding a callback.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.ContactsResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.ContactsResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.response.ContactsResp;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

public class ContactsListener extends ResponseListenerWrapper<ContactsResp> {

    public static final String TAG = ContactsListener.class.getName();

    /**
     * The application object supplies the event bus that both callbacks post to, so it must be
     * non-null before a response arrives. clazz goes to the base class unchanged.
     */
    public ContactsListener(HlMainApplication context, Class<ContactsResp> clazz) {
        super(clazz);
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse defaultErrorResponse) {
        this.context.getEventBus().post(new ContactsResponseFailEvent(defaultErrorResponse));
    }

    @Override
    public void onSuccess(ContactsResp response, Map<String, String> bundle) {

        // The parsed response and the string map from the base class go into the event as they
        // are, with no filtering here.
        this.context.getEventBus().post(new ContactsResponseSuccessEvent(response, bundle));
    }
}
