/*
 * Describes the fetch of a club's volume-point data: method code 0 and no payload class. The club
 * id fills the path resource, which follows the base URL and dashed locale.
 */
package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.network.RestRequest;

import java.util.Locale;

public class DistTakingVolPointsRequest extends RestRequest<Void> {

    BaseApplication context;
    String clubID;

    public DistTakingVolPointsRequest(BaseApplication context, String clubID) {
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
        // The club id is the only format argument and is read at URL time, not at construction.
        String path = String.format(context.getString(R.string.url_native_dist_taking_vol_points), clubID);
        return environmentUrl + Locale.getDefault().toString().replace("_", "-") + path;
    }

    @Override
    public Class<Void> getPayLoadType() {
        return null;
    }
}
