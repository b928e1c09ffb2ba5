/*
 * Describes the fetch of consumption plans for one club: method code 0 and no payload class. The
 * club id is formatted into the path resource, which follows the base URL and dashed locale.
 */
package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.network.RestRequest;

import java.util.Locale;

public class ConsumptionPlansRequest extends RestRequest<Void> {

    BaseApplication context;
    String clubID;

    public ConsumptionPlansRequest(BaseApplication context, String clubID) {
        this.context = context;
        this.clubID = clubID;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        String environmentUrl = EnvironmentManagerImpl.getInstance(context).getBaseUrl();
        // A null club id would be formatted as the text "null" by String.format.
        String path = String.format(context.getString(R.string.url_native_consumption_plan), clubID);
        return environmentUrl + Locale.getDefault().toString().replace("_", "-") + path;
    }

    @Override
    public Class<Void> getPayLoadType() {
        return null;
    }

}
