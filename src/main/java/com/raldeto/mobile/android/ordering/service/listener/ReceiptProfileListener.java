/*
 * Publishes the result of a receipt-profile request on the application event bus. Failures post
 * ReceiptProfileResponseFailEvent with the server error. Successes post
 * ReceiptProfileResponseSuccessEvent with the parsed ReceiptProfileResp and the header map.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.ReceiptProfileResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.ReceiptProfileResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.response.ReceiptProfileResp;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

public class ReceiptProfileListener extends ResponseListenerWrapper<ReceiptProfileResp> {

    public static final String TAG = ReceiptProfileListener.class.getName();

    /**
     * clazz goes to the base class unchanged. context is the only state the callbacks need, and
     * both dereference it.
     */
    public ReceiptProfileListener(HlMainApplication context, Class<ReceiptProfileResp> clazz) {

        super(clazz);
        this.context = context;
    }

    @Override
    public void onFail(DefaultErrorResponse defaultErrorResponse) {
        this.context.getEventBus().post(new ReceiptProfileResponseFailEvent(defaultErrorResponse));
    }

    @Override
    public void onSuccess(ReceiptProfileResp isRedeemedTTC, Map<String, String> headers) {
        // The parameter named isRedeemedTTC holds the ReceiptProfileResp, which is passed to the
        // event unchanged along with the headers.
        this.context.getEventBus().post(new ReceiptProfileResponseSuccessEvent(isRedeemedTTC,headers));
    }
}
