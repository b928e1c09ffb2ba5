/*
 * Describes a request with method code 0 and no payload type for one club. Its URL joins the
 * environment base URL, the default locale with "_" turned into "-", a configured path and the
 * club id appended directly. Any separator before the id therefore has to come from the path
 * string, and a null id prints as "null".
 */
package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.network.RestRequest;

import java.util.Locale;

public class PreGeneratedReceiptIdsRequest extends RestRequest<Void> {
    BaseApplication context;
    String clubID;

    public PreGeneratedReceiptIdsRequest(BaseApplication context, String clubId) {
        this.context = context;
        this.clubID = clubId;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return EnvironmentManagerImpl.getInstance(context).getBaseUrl() + Locale.getDefault().toString().replace("_", "-") + context.getString(R.string.url_native_get_pregenerated_receipt_ids) + clubID;
    }

    @Override
    public Class<Void> getPayLoadType() {
        return null;
    }
}
