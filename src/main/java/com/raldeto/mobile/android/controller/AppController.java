package com.raldeto.mobile.android.controller;

import com.raldeto.mobile.android.application.HlApplication;

/**
 * Lifecycle contract for a controller bound to the application.
 */
public interface AppController {

    /**
     * Returns an AppController, so the started controller can be kept or chained.
     */
    public AppController start(HlApplication app);

    public void stop();
}
