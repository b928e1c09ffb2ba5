/*
 * Describes the logout call for the REST layer: a request with no real payload (Void), sent with
 * method code 1, whose URL is resolved from the current environment's base URL plus the logout
 * path resource each time getUrl is called.
 */
package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.network.RestRequest;

public class AuthLogoutRequest extends RestRequest<Void> {

    BaseApplication context;

    public AuthLogoutRequest(BaseApplication context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        // The base URL is fetched per call instead of being cached in the constructor, so a later
        // environment switch changes the URL.
        String environmentUrl = EnvironmentManagerImpl.getInstance(context).getBaseUrl();
        return environmentUrl + context.getString(R.string.url_auth_logout);
    }

    @Override
    public Class<Void> getPayLoadType() {
        return Void.class;
    }

}
