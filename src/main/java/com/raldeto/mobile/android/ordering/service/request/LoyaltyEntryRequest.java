/*
 * Describes the user's entry into loyalty: method code 1 with Void as payload type. The URL is the
 * environment base URL plus the loyalty-entry path resource, with no locale segment.
 */
package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.network.RestRequest;

public class LoyaltyEntryRequest extends RestRequest<Void> {

    BaseApplication context;

    /**
     * Instantiates a new loyalty entry request.
     *
     * @param context the context
     */
    public LoyaltyEntryRequest(BaseApplication context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        String environmentUrl = EnvironmentManagerImpl.getInstance(context).getBaseUrl();
        // The base URL is fetched on each call, so the URL follows the environment current at send
        // time.
        return environmentUrl + context.getString(R.string.url_user_entry_in_loyalty);
    }

    @Override
    public Class<Void> getPayLoadType() {
        return Void.class;
    }

}
