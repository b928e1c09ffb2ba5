/*
 * Describes a request with method code 2 and body type RegisterInstallRequest, sent to the push
 * server URL rather than the base URL. No locale segment is added: the URL is the push URL, the
 * configured register path, a slash, then the install id. An id abc gives a URL ending in /abc,
 * and a null id prints as "null".
 */
package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.model.request.RegisterInstallRequest;
import com.raldeto.mobile.android.ordering.network.RestRequest;

public class RegisterDeviceRequest extends RestRequest<RegisterInstallRequest> {

    BaseApplication context;
    String idInstall;

    public RegisterDeviceRequest(BaseApplication context, String idInstall) {
        this.context = context;
        this.idInstall = idInstall;
    }

    @Override
    public int getMethod() {
        return 2;
    }

    @Override
    public String getUrl() {
        return EnvironmentManagerImpl.getInstance(context).getPushUrl() + context.getString(R.string.url_pn_register_device) + "/" + idInstall;
    }

    @Override
    public Class<RegisterInstallRequest> getPayLoadType() {
        return RegisterInstallRequest.class;
    }
}
