package com.raldeto.mobile.android.ordering.event.network;

import javax.crypto.Cipher;

/**
 * A fingerprint was read; the cipher it unlocked encrypts or decrypts the stored secret.
 */
public class FingerprintSuccessEvent {

    Cipher cipher;

    public FingerprintSuccessEvent(Cipher cipher) {
        this.cipher = cipher;
    }

    public Cipher getCipher() {
        return cipher;
    }
}
