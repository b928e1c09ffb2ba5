package com.raldeto.mobile.android.controller;

import com.raldeto.mobile.android.application.BaseApplication;

/**
 * Lifecycle contract for a controller bound to the application.
 */
public interface AppLifecycle {

    /**
     * Returns an AppLifecycle, so the started controller can be kept or chained.
     */
    public AppLifecycle start(BaseApplication app);

    public void stop();
}
