/*
 * Relays a single-contact request's result to event bus subscribers. A failure becomes a fail
 * event holding the error response. A success becomes a success event with the contact and the
 * response headers.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.ContactResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.ContactResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.contact.Contact;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

/**
 * Relays the outcome of the single contact call as bus events.
 */
public class ContactListener extends ResponseListenerWrapper<Contact> {

    public static final String TAG = ContactListener.class.getName();

    public ContactListener(HlMainApplication context, Class<Contact> clazz) {
        super(clazz);
        // Both callbacks reach the bus through this inherited field, so it has to be assigned
        // before any response arrives.
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse defaultErrorResponse) {
        this.context.getEventBus().post(new ContactResponseFailEvent(defaultErrorResponse));
    }

    @Override
    public void onSuccess(Contact response, Map<String, String> headers) {
        this.context.getEventBus().post(new ContactResponseSuccessEvent(response, headers));
    }
}
