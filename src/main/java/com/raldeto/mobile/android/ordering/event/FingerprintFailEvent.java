package com.raldeto.mobile.android.ordering.event;

/**
 * A fingerprint read failed: the system message and its error code (-1 for a finger not
 * recognised).
 */
public class FingerprintFailEvent {

    String errorMessage;
    int errorCode;

    public FingerprintFailEvent(String errorMessage, int errorCode) {
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
