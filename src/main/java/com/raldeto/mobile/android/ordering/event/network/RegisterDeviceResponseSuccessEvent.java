package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.response.RegisterDeviceResp;

public class RegisterDeviceResponseSuccessEvent {


    /**
     * Named registerInstallResp but typed RegisterDeviceResp, not the RegisterInstallResp used by
     * the push install event.
     */
    RegisterDeviceResp registerInstallResp;


    public RegisterDeviceResponseSuccessEvent(RegisterDeviceResp registerInstallResp) {
        this.registerInstallResp = registerInstallResp;
    }

    public RegisterDeviceResp getRegisterInstallResp() {
        return registerInstallResp;
    }

    public void setRegisterInstallResp(RegisterDeviceResp registerInstallResp) {
        this.registerInstallResp = registerInstallResp;
    }
}
