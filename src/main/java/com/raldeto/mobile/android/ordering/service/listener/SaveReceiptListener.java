/*
 * Reports the outcome of saving a receipt on the application event bus. Both events also carry the
 * ReceiptRequest the listener was built with, so subscribers can tell which receipt a result
 * belongs to.
 */
package com.raldeto.mobile.android.ordering.service.listener;

import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.SaveReceiptResponseFailEvent;
import com.raldeto.mobile.android.ordering.event.network.SaveReceiptResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.request.receipt.ReceiptRequest;
import com.raldeto.mobile.android.ordering.model.response.SaveReceiptResp;
import com.raldeto.mobile.android.ordering.network.model.DefaultErrorResponse;

import java.util.Map;

public class SaveReceiptListener extends ResponseListenerWrapper<SaveReceiptResp> {

    public static final String TAG = SaveReceiptListener.class.getSimpleName();

    /**
     * This is the request this listener was created for. It is attached to both the fail and the
     * success event, so each listener instance stands for exactly one receipt.
     */
    ReceiptRequest currentReceipt;

    String token;


    /**
     * The context must be non-null, because both callbacks and the inherited Splunk reporting post
     * through its event bus.
     */
    public SaveReceiptListener(HlMainApplication context, Class<SaveReceiptResp> responseType, ReceiptRequest currentReceipt) {
        super(responseType);
        this.context = context;
        this.currentReceipt = currentReceipt;
    }

    @Override
    public void onFail(DefaultErrorResponse errorResp) {
        this.context.getEventBus().post(new SaveReceiptResponseFailEvent(errorResp, currentReceipt));
    }

    @Override
    public void onSuccess(SaveReceiptResp response, Map<String, String> headers) {
        // Unlike several sibling listeners, this one passes the response headers through
        // unchanged.
        this.context.getEventBus().post(new SaveReceiptResponseSuccessEvent(response, headers, currentReceipt));
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
