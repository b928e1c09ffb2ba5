/*
 * Wraps a ConfirmPaymentRequestWrapper with getter and setter and no logic; its shape is identical
 * to ConfirmPaymentRequestBgEvent, so the class alone distinguishes them.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.wrapper.ConfirmPaymentRequestWrapper;

public class ConfirmPaymentRequestEvent {
    ConfirmPaymentRequestWrapper requestWrapper;

    public ConfirmPaymentRequestEvent(ConfirmPaymentRequestWrapper requestWrapper) {
        this.requestWrapper = requestWrapper;
    }

    public ConfirmPaymentRequestWrapper getRequestWrapper() {
        return requestWrapper;
    }

    public void setRequestWrapper(ConfirmPaymentRequestWrapper requestWrapper) {
        this.requestWrapper = requestWrapper;
    }
}
