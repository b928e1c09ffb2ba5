/*
 * Describes a request with method code 3 and no payload type, sent to the push server. The URL is
 * the push URL, then the configured deregister path, then the install id appended directly. No
 * slash or locale is added, so any separator must be part of the path string, and a null id prints
 * as "null".
 */
package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.network.RestRequest;

public class UregisterPushRequest extends RestRequest<Void> {
    BaseApplication context;
    boolean registerAgain = false;
    String idInstall;

    public UregisterPushRequest(boolean registerAgain, BaseApplication context, String idInstall) {
        this.registerAgain = registerAgain;
        this.context = context;
        this.idInstall = idInstall;
    }

    @Override
    public int getMethod() {
        return 3;
    }

    @Override
    public String getUrl() {
        return EnvironmentManagerImpl.getInstance(context).getPushUrl() + context.getString(R.string.url_pn_deregister_install) + idInstall;
    }

    @Override
    public Class<Void> getPayLoadType() {
        return null;
    }
}
