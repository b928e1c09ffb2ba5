/*
 * Describes the nutrition club list fetch: method code 0 and no payload class. Its URL is the
 * environment base URL, the dashed default locale and the nutrition club path resource.
 */
package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.network.RestRequest;

import java.util.Locale;

public class NutritionClubsRequest extends RestRequest<Void> {

    BaseApplication context;

    public NutritionClubsRequest(BaseApplication context) {
        this.context = context;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        String environmentUrl = EnvironmentManagerImpl.getInstance(context).getBaseUrl();
        String path = context.getString(R.string.url_native_nutrition_club);
        // The path takes no identifiers; with locale en_US the result is base + "en-US" + path.
        return environmentUrl + Locale.getDefault().toString().replace("_", "-") + path;
    }

    @Override
    public Class<Void> getPayLoadType() {
        return null;
    }

}
