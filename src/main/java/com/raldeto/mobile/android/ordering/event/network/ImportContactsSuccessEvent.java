package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.response.ImportContactResponse;
import java.util.Map;

/**
 * Counts of the phone contacts the server created, updated or left alone.
 */
public class ImportContactsSuccessEvent {

    ImportContactResponse response;
    Map<String, String> respHeaders;

    public ImportContactsSuccessEvent(ImportContactResponse response, Map<String, String> respHeaders) {
        this.response = response;
        this.respHeaders = respHeaders;
    }

    public ImportContactResponse getResponse() {
        return response;
    }
}
