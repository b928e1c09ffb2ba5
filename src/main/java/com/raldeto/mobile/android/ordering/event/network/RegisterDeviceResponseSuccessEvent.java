/*
 * Wraps the RegisterDeviceResp from a successful device registration. The one field can be read
 * through its getter and replaced through its setter.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.response.RegisterDeviceResp;

public class RegisterDeviceResponseSuccessEvent {


    RegisterDeviceResp registerDeviceResp;


    public RegisterDeviceResponseSuccessEvent(RegisterDeviceResp registerDeviceResp) {
        // The reference is stored as given, with no null check.
        this.registerDeviceResp = registerDeviceResp;
    }

    public RegisterDeviceResp getRegisterDeviceResp() {
        return registerDeviceResp;
    }

    public void setRegisterDeviceResp(RegisterDeviceResp registerDeviceResp) {
        this.registerDeviceResp = registerDeviceResp;
    }
}
