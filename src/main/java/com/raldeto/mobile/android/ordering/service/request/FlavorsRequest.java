/*
 * Describes the flavors fetch: method code 0, no payload class, and a URL taken whole from a
 * string resource.
 */
package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.network.RestRequest;

public class FlavorsRequest  extends RestRequest<Void> {

    BaseApplication context;

    public FlavorsRequest(BaseApplication context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {

        // No environment base URL or locale is added, so the resource must hold a complete URL.
        String url = context.getString(R.string.url_native_flavors);
        return url;
    }

    @Override
    public Class<Void> getPayLoadType() {
        return null;
    }
}
