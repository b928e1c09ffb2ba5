/*
 * Describes the fetch of one contact: method code 0 and no payload class. It keeps an
 * HlMainApplication rather than a BaseApplication and uses it for both the environment lookup and
 * the path resource. Contact id and owner id fill the path.
 */
package com.raldeto.mobile.android.ordering.service.request;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.manager.EnvironmentManagerImpl;
import com.raldeto.mobile.android.ordering.network.RestRequest;

import java.util.Locale;

public class ContactRequest extends RestRequest<Void> {

    String contactId;

    String ownerId;

    /**
     * Used both as the environment manager key and to read the path resource.
     */
    HlMainApplication application;

    public ContactRequest(HlMainApplication application, String contactId, String ownerId) {
        this.contactId = contactId;
        this.ownerId = ownerId;
        this.application = application;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        String environmentUrl = EnvironmentManagerImpl.getInstance(application).getBaseUrl();
        // Argument order matters: contact id fills the first placeholder and owner id the second.
        String path = String.format(application.getString(R.string.url_native_contact), contactId, ownerId);
        return environmentUrl + Locale.getDefault().toString().replace("_", "-") + path;
    }

    @Override
    public Class<Void> getPayLoadType() {
        return null;
    }

}
