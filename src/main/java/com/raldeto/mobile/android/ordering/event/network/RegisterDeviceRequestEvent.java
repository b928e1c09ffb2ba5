/*
 * Pairs a RegisterInstallRequest with an install id string. Both are set by the constructor and
 * can each be replaced through a setter.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.request.RegisterInstallRequest;

public class RegisterDeviceRequestEvent {
    RegisterInstallRequest registerInstall;
    /**
     * The install id is kept apart from the request object. Nothing here checks that the two
     * match, or that the id is non-null.
     */
    String installId;


    public RegisterDeviceRequestEvent(RegisterInstallRequest registerInstall, String installId) {
        this.registerInstall = registerInstall;
        this.installId = installId;
    }

    public String getInstallId() {
        return installId;
    }

    public RegisterInstallRequest getRegisterInstall() {
        return registerInstall;
    }

    public void setInstallId(String installId) {
        this.installId = installId;
    }

    public void setRegisterInstall(RegisterInstallRequest registerInstall) {
        this.registerInstall = registerInstall;
    }
}
