/*
 * Describes the contact import call: method code 1 with an ImportContactsRequestWrap payload type.
 * Unlike its siblings it takes the locale from the application's getLocaleCode instead of the JVM
 * default locale, then joins base URL, locale and import path.
 */
package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.application.BaseApplication;
import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.model.wrapper.ImportContactsRequestWrap;
import com.raldeto.mobile.android.ordering.network.RestRequest;

public class ImportContactsServiceRequest extends RestRequest<ImportContactsRequestWrap> {
    BaseApplication mContext;

    public ImportContactsServiceRequest(BaseApplication mContext) {
        this.mContext = mContext;
    }
    
    @Override
    public int getMethod() { return 1; }

    @Override
    public String getUrl() {
        String environmentUrl = EnvironmentManagerImpl.getInstance(mContext).getBaseUrl();
        // Underscores become dashes, as with the default-locale requests, so a code like en_US
        // yields en-US.
        String userLocalePath = mContext.getLocaleCode().replace("_", "-");
        String importContactsUrl = mContext.getString(R.string.import_contacts_url);
        // The "%s%s%s" format is plain concatenation of the three parts in order.
        return String.format("%s%s%s", environmentUrl, userLocalePath,
                importContactsUrl);
    }

    @Override
    public Class<ImportContactsRequestWrap> getPayLoadType() {
        return ImportContactsRequestWrap.class;
    }

}
