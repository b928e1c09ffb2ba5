/*
 * Describes registering an install for push notifications: method code 1 with a Dummy payload
 * type. The URL comes from the environment's push URL rather than its base URL, followed by the
 * register-install path.
 */
package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.model.Dummy;
import com.raldeto.mobile.android.ordering.network.RestRequest;

public class InstallPushRequest extends RestRequest<Dummy> {

    BaseApplication context;

    public InstallPushRequest(BaseApplication context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        // This is the only request here built on getPushUrl; all the others start from getBaseUrl
        // or a full resource URL.
        String environmentUrl = EnvironmentManagerImpl.getInstance(context).getPushUrl();
        String path = context.getString(R.string.url_pn_register_install);
        return environmentUrl + path;
    }

    @Override
    public Class<Dummy> getPayLoadType() {
        return Dummy.class;
    }

}
