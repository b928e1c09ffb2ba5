/*
 * Forwards the result of a body-less (Void) delete call to the event bus using the
 * contact-deletion event types. Any subscriber to DeleteContactsResponseFailEvent or
 * DeleteContactResponseSuccessEvent also receives this listener's outcomes.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.DeleteContactResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.event.network.DeleteContactsResponseFailEvent;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

public class DeleteReceiptListener extends ResponseListenerWrapper<Void> {

    public static final String TAG = "com.raldeto.mobile.android.ordering.service.listener.DeleteReceiptListener";

    public DeleteReceiptListener(HlMainApplication context, Class<Void> clazz) {
        super(clazz);
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse resultBundle) {
        this.context.getEventBus().post(new DeleteContactsResponseFailEvent(resultBundle));
    }

    @Override
    public void onSuccess(Void response, Map<String, String> headerBundle) {
        // response is always null for Void, so headerBundle is the only data that reaches
        // subscribers.
        this.context.getEventBus().post(new DeleteContactResponseSuccessEvent(response, headerBundle));
    }
}
