/*
 * Describes a request with method code 1 and payload type Void.class. Its URL is the base URL
 * followed directly by the configured session path, with no locale segment, so that path string
 * must carry any separator the base URL lacks.
 */
package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.network.RestRequest;

public class SesionExpiredRequest extends RestRequest<Void> {
    BaseApplication context;

    public SesionExpiredRequest(BaseApplication context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return EnvironmentManagerImpl.getInstance(context).getBaseUrl() + context.getString(R.string.url_auth_session_exp);
    }

    @Override
    public Class<Void> getPayLoadType() {
        return Void.class;
    }
}
