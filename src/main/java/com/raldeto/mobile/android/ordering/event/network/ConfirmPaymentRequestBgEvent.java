/*
 * Carries one ConfirmPaymentRequestWrapper, kept by reference and replaceable through the setter;
 * it matches ConfirmPaymentRequestEvent field for field, differing only in class.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.wrapper.ConfirmPaymentRequestWrapper;

public class ConfirmPaymentRequestBgEvent {
    ConfirmPaymentRequestWrapper requestWrapper;

    public ConfirmPaymentRequestBgEvent(ConfirmPaymentRequestWrapper requestWrapper) {
        this.requestWrapper = requestWrapper;
    }

    public ConfirmPaymentRequestWrapper getRequestWrapper() {
        return requestWrapper;
    }

    public void setRequestWrapper(ConfirmPaymentRequestWrapper requestWrapper) {
        this.requestWrapper = requestWrapper;
    }
}
