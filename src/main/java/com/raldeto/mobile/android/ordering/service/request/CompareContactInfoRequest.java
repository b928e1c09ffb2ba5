/*
 * Describes the contact-info comparison call for one club. It uses method code 1 with a
 * CompareContactInfoRequestWrap payload type. The club id fills the path resource's placeholder,
 * and the result is placed after the base URL and dashed locale.
 */
package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.model.wrapper.CompareContactInfoRequestWrap;
import com.raldeto.mobile.android.ordering.network.RestRequest;

import java.util.Locale;

public class CompareContactInfoRequest  extends RestRequest<CompareContactInfoRequestWrap> {

    BaseApplication context;

    /**
     * Stored at construction and substituted into the path only when getUrl runs.
     */
    String clubId;

    public CompareContactInfoRequest(BaseApplication context, String clubId) {
        this.context = context;
        this.clubId = clubId;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        String environmentUrl = EnvironmentManagerImpl.getInstance(context).getBaseUrl();
        // The club id is the single format argument, so the resource must hold exactly one
        // placeholder for it.
        String path = String.format(context.getString(R.string.url_native_compare_contact_info), clubId);
        return environmentUrl + Locale.getDefault().toString().replace("_", "-") + path;
    }

    @Override
    public Class<CompareContactInfoRequestWrap> getPayLoadType() {
        return CompareContactInfoRequestWrap.class;
    }
}
