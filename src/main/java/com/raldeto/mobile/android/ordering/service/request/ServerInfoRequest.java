/*
 * Describes a request with method code 0, no payload type and no parameters. The URL is the
 * environment base URL, then the default locale with "_" replaced by "-" (en_US gives en-US), then
 * the configured server info path from resources.
 */
package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.network.RestRequest;

import java.util.Locale;

public class ServerInfoRequest extends RestRequest<Void> {
    BaseApplication context;

    public ServerInfoRequest(BaseApplication context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return EnvironmentManagerImpl.getInstance(context).getBaseUrl() + Locale.getDefault().toString().replace("_", "-") + context.getString(R.string.url_native_server_info);
    }

    @Override
    public Class<Void> getPayLoadType() {
        return null;

    }
}
