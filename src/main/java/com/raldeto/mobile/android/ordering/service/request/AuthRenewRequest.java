/*
 * Describes the auth renewal call: a Void-payload request with method code 1, whose URL joins the
 * environment base URL and the renew path resource. It has the same shape as the logout request
 * and differs only in its path resource.
 */
package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.network.RestRequest;

public class AuthRenewRequest extends RestRequest<Void> {

    /**
     * Held only to reach the environment manager and the string resources inside getUrl.
     */
    BaseApplication context;

    /**
     * Instantiates a new auth renew request.
     *
     * @param context the context
     */
    public AuthRenewRequest(BaseApplication context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        String environmentUrl = EnvironmentManagerImpl.getInstance(context).getBaseUrl();
        // No locale segment is inserted here, unlike the receipt and contact requests.
        return environmentUrl + context.getString(R.string.url_auth_renew);
    }

    @Override
    public Class<Void> getPayLoadType() {
        return Void.class;
    }


}
