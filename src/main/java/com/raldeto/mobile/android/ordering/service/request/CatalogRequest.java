/*
 * Describes the catalog fetch: method code 0, no payload class, and a URL built from only the
 * environment base URL and the catalog path.
 */
package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.network.RestRequest;

public class CatalogRequest extends RestRequest<Void> {

    BaseApplication context;

    public CatalogRequest(BaseApplication context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        // Code 0 is shared with the other requests here that carry no payload class.
        return 0;
    }

    @Override
    public String getUrl() {
        String environmentUrl = EnvironmentManagerImpl.getInstance(context).getBaseUrl();
        String path = context.getString(R.string.url_native_catalog);
        // No locale segment is inserted for the catalog.
        return environmentUrl + path;
    }

    @Override
    public Class<Void> getPayLoadType() {
        // Returns null, not Void.class as the auth requests do.
        return null;
    }

}
