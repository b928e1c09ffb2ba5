/*
 * Pairs the RegisterInstallResp from a successful push install with a token string. Both are given
 * to the constructor and read back through getters.
 */
package com.raldeto.mobile.android.ordering.event.network;

import com.raldeto.mobile.android.ordering.model.response.RegisterInstallResp;

public class InstallPushResponseSuccessEvent {

    RegisterInstallResp registerInstallResp;

    /**
     * The token has no setter, unlike registerInstallResp, so it keeps the value it was
     * constructed with.
     */
    String token;


    public InstallPushResponseSuccessEvent(RegisterInstallResp registerInstallResp, String token) {
        this.registerInstallResp = registerInstallResp;
        this.token = token;
    }

    public RegisterInstallResp getRegisterInstallResp() {
        return registerInstallResp;
    }

    public String getToken() {
        return token;
    }

    public void setRegisterInstallResp(RegisterInstallResp registerInstallResp) {
        this.registerInstallResp = registerInstallResp;
    }
}
