package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.receipt.SendEmailResult;

// This class carries the result of sending an e-mail.
public class EmailSentEvent {

    /**
     * No setter; the result is fixed at construction and read through getResult.
     */
    SendEmailResult resp;

    public EmailSentEvent(SendEmailResult resp) {
        this.resp = resp;
    }

    public SendEmailResult getResult() {
        return resp;
    }
}
