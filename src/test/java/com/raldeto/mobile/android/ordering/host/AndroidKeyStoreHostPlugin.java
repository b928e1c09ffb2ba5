package com.raldeto.mobile.android.ordering.host;

import androidkeystore.AndroidKeyStoreProvider;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.security.Security;

/**
 * The host's part of the phone: before each app start, a fresh AndroidKeyStore provider, as the
 * platform installs in every app process (FingerPrintManager and KeystoreManager use it at start).
 */
public class AndroidKeyStoreHostPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        Security.removeProvider(AndroidKeyStoreProvider.NAME);
        Security.addProvider(new AndroidKeyStoreProvider());
    }
}
